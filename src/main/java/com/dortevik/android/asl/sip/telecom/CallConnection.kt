/*
 * Self-managed telecom Connection that forwards each framework callback for one call to a
 * ConnectionListener, tagged with this call's id. Answer, hold, unhold, silence, audio-state and
 * incoming-UI events go straight through. Reject, disconnect and abort all arrive at the
 * listener's onDisconnect, and a DisconnectType tells them apart. None of these callbacks calls
 * setActive, setOnHold or setDisconnected here, so the connection's state changes only when other
 * code sets it.
 */
package com.dortevik.android.asl.sip.telecom

import android.telecom.CallAudioState
import android.telecom.Connection

import com.dortevik.android.asl.utils.ASLog

class CallConnection(val callId: String, private val number: String,
                     private val listener: ConnectionListener) : Connection() {

    companion object {
        private const val LOG_TAG = "Telecom: CallConnection: "
    }

    init {
        // Self-managed means the app shows its own call UI instead of the system dialer's.
        connectionProperties = Connection.PROPERTY_SELF_MANAGED
        // Both hold flags are needed for Telecom to deliver onHold and onUnhold to this
        // connection.
        connectionCapabilities = Connection.CAPABILITY_HOLD or Connection.CAPABILITY_SUPPORT_HOLD
        // Marks the audio as VoIP so Telecom picks the matching audio mode.
        setAudioModeIsVoip(true)
    }

    override fun onShowIncomingCallUi() {
        ASLog.d("$LOG_TAG onShowIncomingCallUi, callId = $callId")
        listener.onShowIncomingCallUi(callId, number)
    }

    override fun onAnswer() {
        ASLog.d("$LOG_TAG onAnswer, callId = $callId")
        listener.onAnswer(callId)
    }

    override fun onReject() {
        ASLog.d("$LOG_TAG onReject, callId = $callId")
        listener.onDisconnect(callId, DisconnectType.REJECT)
    }

    override fun onDisconnect() {
        ASLog.d("$LOG_TAG onDisconnect, callId = $callId")
        listener.onDisconnect(callId, DisconnectType.DISCONNECT)
    }

    override fun onAbort() {
        ASLog.d("$LOG_TAG onAbort, callId = $callId")
        listener.onDisconnect(callId, DisconnectType.ABORT)
    }

    override fun onHold() {
        ASLog.d("$LOG_TAG onHold, callId = $callId")
        listener.onHold(callId)
    }

    override fun onUnhold() {
        ASLog.d("$LOG_TAG onUnhold, callId = $callId")
        listener.onUnhold(callId)
    }

    override fun onSilence() {
        ASLog.d("$LOG_TAG onSilence, callId = $callId")
        listener.onSilence(callId)
    }

    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
        // The state code is turned into a name for the log line only; a code not listed logs as
        // "unknown", for example a future state constant.
        val success = when (state) {
            Connection.STATE_INITIALIZING -> "INITIALIZING"
            Connection.STATE_NEW -> "NEW"
            Connection.STATE_RINGING -> "RINGING"
            Connection.STATE_DIALING -> "DIALING"
            Connection.STATE_ACTIVE -> "ACTIVE"
            Connection.STATE_HOLDING -> "HOLDING"
            Connection.STATE_DISCONNECTED -> "DISCONNECTED"
            Connection.STATE_PULLING_CALL -> "PULLING_CALL"
            else -> "unknown"
        }
        ASLog.d("$LOG_TAG onStateChanged, callId = $callId, state = $state - $success")
    }

    /**
     * The CallAudioState callback is deprecated on newer API levels, so the warning is suppressed;
     * a null state is passed to the listener as is.
     */
    @Suppress("DEPRECATION")
    override fun onCallAudioStateChanged(state: CallAudioState?) {
        super.onCallAudioStateChanged(state)
        ASLog.d("$LOG_TAG onCallAudioStateChanged - $state")
        listener.onCallAudioStateChanged(callId, state)
    }
}
