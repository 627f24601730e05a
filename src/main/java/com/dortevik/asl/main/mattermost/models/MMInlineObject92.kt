package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Both fields are required, and command holds the slash together with its arguments.
 */
data class MMInlineObject92(
    /** Id of the channel the message will be posted into. */
    @SerializedName("channel_id")
    val channelId: String,
    /** Slash command to execute, e.g. `/echo hello` would execute the echo command with 'hello' as the parameter */
    @SerializedName("command")
    val command: String
)
