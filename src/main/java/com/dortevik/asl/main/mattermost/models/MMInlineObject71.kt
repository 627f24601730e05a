package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of a client log entry.
 */
data class MMInlineObject71(
    @SerializedName("level")
    val level: String,
    @SerializedName("message")
    val message: List<String>
)
