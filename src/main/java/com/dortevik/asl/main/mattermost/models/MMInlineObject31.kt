/*
 * Has the same four required string fields and JSON keys as MMInlineObject30, so both types read
 * and write identical JSON.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject31(
    @SerializedName("emoji")
    val emoji: String,
    @SerializedName("text")
    val text: String,
    @SerializedName("duration")
    val duration: String,
    @SerializedName("expires_at")
    val expiresAt: String
)
