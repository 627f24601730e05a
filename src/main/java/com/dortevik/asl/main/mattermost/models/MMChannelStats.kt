package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Member count of a channel.
 */
data class MMChannelStats(
    @SerializedName("channel_id")
    val channelId: String? = null,
    @SerializedName("member_count")
    val memberCount: Long? = null
)
