package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Requires channel_id for Gson; parent_id may be left out and then defaults to null.
 */
data class MMInlineObject25 (
    @SerializedName("channel_id")
    val channelId: String,

    @SerializedName("parent_id")
    val parentId: String? = null
)
