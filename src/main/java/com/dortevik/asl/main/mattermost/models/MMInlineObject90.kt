package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * All four fields are required by the constructor, and each key must match the server's snake_case
 * name.
 */
data class MMInlineObject90(
    /** Team GUID where the slash command should be made available */
    @SerializedName("team_id")
    val teamId: String,
    /** HTTP method used for the callback, e.g. `GET` or `POST` */
    @SerializedName("method")
    val method: String,
    /** Activation word to trigger the slash command */
    @SerializedName("trigger")
    val trigger: String,
    /** Callback URL */
    @SerializedName("url")
    val url: String
)
