/*
 * Gson-mapped body holding a channel id, display name, description and optional hook id.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Only hookId may be omitted when constructing; it defaults to null.
 */
data class MMInlineObject78 (

    @SerializedName("channel_id")
    val channelId: kotlin.String,

    @SerializedName("display_name")
    val displayName: kotlin.String,

    @SerializedName("description")
    val description: kotlin.String,

    @SerializedName("hook_id")
    val hookId: kotlin.String? = null
)
