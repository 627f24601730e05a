/*
 * Carries emoji, text, duration and expires_at as required strings, unlike MMInlineObject29, where
 * the last two may be null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject30(
    @SerializedName("emoji")
    val emoji: String,
    @SerializedName("text")
    val text: String,
    @SerializedName("duration")
    val duration: String,
    @SerializedName("expires_at")
    val expiresAt: String
)
