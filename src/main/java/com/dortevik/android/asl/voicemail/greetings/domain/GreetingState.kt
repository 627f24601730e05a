/*
 * Sealed state of the current greeting: not yet loaded, default, or one of three kinds that each
 * carry its GreetingDomainModel.
 */
package com.dortevik.android.asl.voicemail.greetings.domain

sealed class GreetingState {

    object NotInitialised : GreetingState()

    object Default : GreetingState()

    class GreetingUpload(val greeting: GreetingDomainModel) : GreetingState()

    class GreetingTts(val greeting: GreetingDomainModel) : GreetingState()

    class GreetingRecording(val greeting: GreetingDomainModel) : GreetingState()
}
