package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * The answer to an executed slash command. The JSON keys of this object are capitalized.
 */
data class MMCommandResponse(
    @SerializedName("ResponseType")
    val responseType: String? = null,
    @SerializedName("Text")
    val text: String? = null,
    @SerializedName("Username")
    val username: String? = null,
    @SerializedName("IconURL")
    val iconURL: String? = null,
    @SerializedName("GotoLocation")
    val gotoLocation: String? = null,
    @SerializedName("Attachments")
    val attachments: List<MMSlackAttachment>? = null
)
