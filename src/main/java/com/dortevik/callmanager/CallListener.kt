/*
 * Callback contract for call events: the whole call state, which may arrive null, plus hold,
 * voice-quality, recording and transfer updates, each keyed by call id.
 */
package com.dortevik.callmanager

import com.dortevik.call.CallInfo

interface CallListener {
    fun onCallState(callInfo: CallInfo?)
    fun onMediaState(callId: String, onHold: Boolean)
    fun onCallVoiceQuality(callId: String, quality: VoiceQuality)
    fun onCallRecordingState(callId: String, started: Boolean)
    fun onCallTransferred(callId: String, isTransferred: Boolean, status: String)
}
