/*
 * Contract for reporting each call's voice quality and hold state, keyed by call id.
 */
package com.dortevik.android.asl.managers.interfaces

import com.dortevik.callmanager.VoiceQuality

interface PjSipPublisher {
    fun publishAudioQuality(callId: String, voiceQuality: VoiceQuality)

    fun publishHoldState(callId: String, isHold: Boolean)
}
