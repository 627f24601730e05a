/*
 * Builds the JSON body for a text-to-speech greeting. The greeting name, a media source fixed to
 * "tts" by default and the Tts payload are nested under a "data" key. Builder takes the text and
 * voice, and derives the greeting name from the text.
 */
package com.dortevik.android.asl.voicemail.greetings.data.api.models

import com.google.gson.annotations.SerializedName

data class TtsRequest(
    @SerializedName("data")
    val ttsRequest: TtsGreetingData
) {

    data class TtsGreetingData(
        @SerializedName("name")
        val name: String,

        @SerializedName("media_source")
        val mediaSource: String = "tts",

        @SerializedName("tts")
        val tts: Tts
    )

    companion object {
        private const val TTS_NAME_LIMIT = 128
    }

    data class Builder(
        private val text: String,
        private val voice: String
    ) {
        fun build(): TtsRequest {
            // The name is the text cut to at most 128 characters. A 40-character text keeps all 40
            // characters, while a 200-character text keeps only its first 128.
            val limit = if (text.length < TTS_NAME_LIMIT) {
                text.length
            } else {
                TTS_NAME_LIMIT
            }

            return TtsRequest(
                ttsRequest = TtsGreetingData(
                    name = text.subSequence(0, limit).toString(),
                    tts = Tts(
                        text = text,
                        voice = voice
                    )
                )
            )
        }
    }
}
