package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A channel's unread counts after a post was marked unread; last_viewed_at is in milliseconds.
 */
data class MMChannelUnreadAt(
    @SerializedName("team_id")
    val teamId: String? = null,
    @SerializedName("channel_id")
    val channelId: String? = null,
    @SerializedName("msg_count")
    val msgCount: Long? = null,
    @SerializedName("mention_count")
    val mentionCount: Long? = null,
    @SerializedName("last_viewed_at")
    val lastViewedAt: Long? = null
)
