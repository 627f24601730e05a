/*
 * Immutable state of the TTS greeting screen: voice, entered text and an optional existing
 * greeting with its playback url, both null by default.
 */
package com.dortevik.mobile.ui.settings.greetings.tts

import com.dortevik.android.asl.voicemail.greetings.domain.RemoteGreetingCandidate
import com.dortevik.android.asl.voicemail.greetings.domain.TtsVoice
import com.dortevik.mobile.viewmodelutils.ViewState

data class TtsGreetingViewState(
    val voice: TtsVoice,
    val text: String = "",
    val greeting: RemoteGreetingCandidate? = null,
    val url: String? = null,
) : ViewState
