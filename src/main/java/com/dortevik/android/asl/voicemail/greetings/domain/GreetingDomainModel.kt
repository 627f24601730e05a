/*
 * Mutable greeting record: id, text and voice can be reassigned after it is constructed.
 */
package com.dortevik.android.asl.voicemail.greetings.domain

data class GreetingDomainModel(
    var id: String,
    val name: String,
    val mediaSource: GreetingSource?,
    var text: String? = null,
    var voice: TtsVoice? = null
)
