/*
 * Maps the media-source strings used on the wire to enum values.
 */
package com.dortevik.android.asl.voicemail.greetings.domain

enum class GreetingSource(val mediaSource: String) {
    TTS("tts"),
    UPLOAD("upload"),
    RECORDING("recording");

    companion object {
        /**
         * Searches every value in turn. Any string that matches none of them exactly, including
         * the same word in different letter case, returns null.
         */
        fun from(value: String): GreetingSource? {
            for (source in values()) {
                if (source.mediaSource == value) {
                    return source
                }
            }
            return null
        }
    }
}
