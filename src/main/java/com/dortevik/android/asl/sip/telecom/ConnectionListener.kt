/*
 * Receives CallConnection callbacks tagged with the call id; reject, disconnect and abort all
 * arrive through onDisconnect.
 */
package com.dortevik.android.asl.sip.telecom

import android.telecom.CallAudioState

interface ConnectionListener {
    fun onShowIncomingCallUi(callId: String, number: String)
    fun onAnswer(callId: String)
    fun onDisconnect(callId: String, disconnectType: DisconnectType)
    fun onHold(callId: String)
    fun onUnhold(callId: String)
    fun onSilence(callId: String)
    fun onCallAudioStateChanged(callId: String, state: CallAudioState?)
}
