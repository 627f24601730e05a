/*
 * Maps a GreetingState to the candidate the greetings domain works with, and holds shared
 * constants for the default greeting id and the TTS voice and text keys.
 */
package com.dortevik.android.asl.voicemail.greetings.domain

fun GreetingState.toCandidate(): GreetingCandidate =
    when (this) {
        // An uninitialised state yields no candidate rather than the remote Default.
        GreetingState.NotInitialised -> GreetingCandidate.None
        GreetingState.Default -> RemoteGreetingCandidate.Default
        is GreetingState.GreetingRecording -> RemoteGreetingCandidate.GreetingRecording(greeting)
        is GreetingState.GreetingUpload -> RemoteGreetingCandidate.GreetingUpload(greeting)
        is GreetingState.GreetingTts -> RemoteGreetingCandidate.GreetingTts(greeting)
    }


/**
 * Used as the id of the model inside RemoteGreetingCandidate.Default.
 */
const val DEFAULT_GREETING_ID = "-1"
const val KEY_TTS_VOICE = "KEY_TTS_VOICE"
const val KEY_TTS_TEXT = "KEY_TTS_TEXT"
