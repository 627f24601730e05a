/*
 * Gson-mapped text-to-speech payload holding the text to speak and a voice name.
 */
package com.dortevik.android.asl.voicemail.greetings.data.api.models

import com.google.gson.annotations.SerializedName

data class Tts(
    @SerializedName("text")
    val text: String,

    @SerializedName("voice")
    val voice: String
)
