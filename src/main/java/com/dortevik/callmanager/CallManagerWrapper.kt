/*
 * Declares the call-control contract that CallManagerWrapperFactory fulfils with a CallManagerImpl
 * over a native wrapper. A caller sets it up through init, handing over SIP account details, DNS
 * and STUN server lists, recording, transport and log options, and the listener and bridge
 * objects. It then addresses each call by a string callId for answering, holding, transfer, DTMF
 * and merging. mute, unmute, hangUpAll and release take no call id.
 */
package com.dortevik.callmanager

import com.dortevik.call.CallInfo

interface CallManagerWrapper {
    fun isStarted(): Boolean
    fun init(
        sipUserName: String,
        sipPassword: String,
        sipServer: String,
        sipRealm: String,
        sipDomain: String,
        sipDisplayName: String,
        sipUserAgent: String,
        workableDirPath: String,
        txLevel: Float,
        internationalPrefix: String,
        currentCountryCode: String,
        anonymousNumberPrefix: String,
        nameservers: List<String>,
        stunServers: List<String>,
        isCallRecordingEnabled: Boolean,
        isDisableTransportSecurity: Boolean,
        pjsipLogLvl: Int,
        callManagerListener: CallManagerListener,
        callListener: CallListener,
        cslBridge: CallManagerCSLBridge,
    ): Boolean

    fun makeCall(callId: String, number: String): String
    fun transferCallAttended(callId: String, attendedCallId: String)
    fun handleIncomingCall(callId: String, number: String, tokenProxy: String): String
    fun answerCall(callId: String)
    fun hangUp(callId: String)
    fun hold(callId: String)
    fun unhold(callId: String)
    fun sendDtmf(callId: String, dtmf: String)
    fun mute()
    fun unmute()
    fun transfer(callId: String, number: String)
    fun release()
    fun decline(callId: String)
    fun getAllCalls(): List<CallInfo>
    fun mergeCall(activeCallId: String, callId: String)
    fun hangUpAll()
    fun getSipCallId(callId: String): String
    fun networkChanged(networkAvailable: Boolean)
    fun getCallInfo(callId: String): CallInfo?
    fun startPreregistration(): Boolean
    fun setSoundDeviceEnabled(enabled: Boolean)
}
