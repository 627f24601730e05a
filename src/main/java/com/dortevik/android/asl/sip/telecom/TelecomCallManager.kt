/*
 * Contract for the telecom side of calling. It checks availability and active GSM calls, places
 * incoming and outgoing calls, and builds CallConnection objects wired to a ConnectionListener. It
 * then updates, routes audio for or ends each call by its call id. Both place methods report
 * success as a Boolean.
 */
package com.dortevik.android.asl.sip.telecom

import android.telecom.Connection

import com.dortevik.android.asl.managers.audio.AudioRoute
import com.dortevik.android.asl.sip.models.CallAvailabilityInfo

interface TelecomCallManager {
    fun isActiveGSMCall(): Boolean
    fun getTelecomAvailability(): CallAvailabilityInfo
    fun createNewCallConnection(
        callId: String, number: String, accountData: AccountData,
        connectionListener: ConnectionListener
    ): CallConnection
    /**
     * Returns a Connection even when no call can be set up; the reason is optional.
     */
    fun createFailedCallConnection(endCallReason: EndCallReason? = null): Connection
    fun placeOutgoingCall(accountData: AccountData, number: String, isAnonymous: Boolean): Boolean
    fun placeIncomingCall(
        accountData: AccountData, remoteName: String?, remoteNumber: String,
        inceptionNumber: String?, callId: String, distinctiveRingtoneUrl: String?,
        tokenProxy: String
    ): Boolean
    fun setCallConnectionState(callId: String, state: CallConnectionState)
    /**
     * Audio route is read and set per call id, so each connection keeps its own route.
     */
    fun getConnectionAudioRoute(callId: String): AudioRoute
    fun setConnectionAudioRoute(callId: String, audioRoute: AudioRoute)
    fun endCall(callId: String, endCallReason: EndCallReason? = null)
}
