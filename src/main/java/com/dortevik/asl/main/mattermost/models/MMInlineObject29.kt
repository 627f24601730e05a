/*
 * Carries an emoji and text, plus duration and expires_at strings that may be null, mapped to
 * snake_case JSON keys through Gson.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject29(

    @SerializedName("emoji")
    val emoji: String,
    @SerializedName("text")
    val text: String,
    @SerializedName("duration")
    val duration: String? = null,
    @SerializedName("expires_at")
    val expiresAt: String? = null
)
