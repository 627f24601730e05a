package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Notification settings of one channel member. Each value is a level name such as "all", "mention" or "none"; null leaves it unchanged.
 */
data class MMChannelNotifyProps(
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("push")
    val push: String? = null,
    @SerializedName("desktop")
    val desktop: String? = null,
    @SerializedName("mark_unread")
    val markUnread: String? = null
)
