/*
 * Describes one greeting's metadata, wrapped under the data key.
 */
package com.dortevik.android.asl.voicemail.greetings.data.api.models

import com.google.gson.annotations.SerializedName

data class GreetingDescription(
    @SerializedName("data")
    val greetingData: GreetingData
) {

    /**
     * id has no annotation, so it maps to the JSON key named after the field; the defaults apply
     * when an instance is built from Kotlin code.
     */
    data class GreetingData(
        val id: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("media_source")
        val mediaSource: String = "tts",
        @SerializedName("tts")
        val tts: Tts? = null
    )

}
