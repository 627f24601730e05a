/*
 * Maps a JSON object with a required "channel_id" and five optional strings, each defaulting to
 * null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * With no no-arg constructor, Gson can create this object without calling its constructor, so an
 * absent "channel_id" still decodes as null.
 */
data class MMInlineObject75 (

    @SerializedName("channel_id")
    val channelId: kotlin.String,

    @SerializedName("user_id")
    val userId: kotlin.String? = null,

    @SerializedName("display_name")
    val displayName: kotlin.String? = null,

    @SerializedName("description")
    val description: kotlin.String? = null,

    @SerializedName("username")
    val username: kotlin.String? = null,

    @SerializedName("icon_url")
    val iconUrl: kotlin.String? = null

)
