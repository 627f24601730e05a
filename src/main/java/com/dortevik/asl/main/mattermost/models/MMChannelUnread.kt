package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Unread message and mention counts of a channel for one user.
 */
data class MMChannelUnread(
    @SerializedName("team_id")
    val teamId: String? = null,
    @SerializedName("channel_id")
    val channelId: String? = null,
    @SerializedName("msg_count")
    val msgCount: Long? = null,
    @SerializedName("mention_count")
    val mentionCount: Long? = null
)
