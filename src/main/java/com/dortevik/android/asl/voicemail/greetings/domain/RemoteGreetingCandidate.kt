/*
 * Wraps a server-side greeting as a media greeting candidate, with one subtype per greeting kind;
 * each data subtype overrides greeting with the model it is given.
 */
package com.dortevik.android.asl.voicemail.greetings.domain

sealed class RemoteGreetingCandidate(open val greeting: GreetingDomainModel) : MediaGreetingCandidate() {
    /**
     * A single shared instance built from DEFAULT_GREETING_ID, an empty string and null.
     */
    object Default : RemoteGreetingCandidate(greeting = GreetingDomainModel(DEFAULT_GREETING_ID, "", null))
    data class GreetingRecording(override val greeting: GreetingDomainModel) : RemoteGreetingCandidate(greeting)
    data class GreetingDraftTts(override val greeting: GreetingDomainModel) : RemoteGreetingCandidate(greeting)
    data class GreetingUpload(override val greeting: GreetingDomainModel) : RemoteGreetingCandidate(greeting)
    data class GreetingTts(override val greeting: GreetingDomainModel) : RemoteGreetingCandidate(greeting)
}
