/*
 * Sealed set of greeting choices that the manager's choose, assign and remove calls accept.
 */
package com.dortevik.android.asl.voicemail.greetings.domain

sealed class GreetingCandidate {

    object None : GreetingCandidate()

    object GreetingDummyMedia : GreetingCandidate()

    object GreetingDummyTts : GreetingCandidate()
}
