/*
 * Maps one response holding a list of greetings, each with its source and prompt flag, plus a
 * next_start_key string.
 */
package com.dortevik.android.asl.voicemail.greetings.data.api.models

import com.google.gson.annotations.SerializedName

data class GreetingsResponse(
    @SerializedName("data")
    val mediaList: List<Greeting>,
    @SerializedName("next_start_key")
    val nextStartKey: String
) {

    /**
     * id has no annotation, so it maps to the JSON key named after the field.
     */
    data class Greeting(
        val id: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("media_source")
        val mediaSource: String,
        @SerializedName("is_prompt")
        val isPrompt: Boolean
    )

}
