/*
 * Holds a required channel_id and an optional prev_channel_id that defaults to null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject56 (

    @SerializedName("channel_id")
    val channelId: String,

    @SerializedName("prev_channel_id")
    val prevChannelId: String? = null

)
