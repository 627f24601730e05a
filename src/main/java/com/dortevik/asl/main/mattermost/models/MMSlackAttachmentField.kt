package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Slack attachment field struct.
 */
data class MMSlackAttachmentField(
        @SerializedName("Title") val title: String? = null,
        @SerializedName("Value") val value: String? = null,
        @SerializedName("Short") val short: Boolean? = null,
)
