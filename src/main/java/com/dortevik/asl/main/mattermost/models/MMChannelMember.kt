/*
 * Holds one channel-member record decoded by Gson, including a nested notify-props object decoded
 * through its own type.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, so the no-argument form is valid; roles stays a single raw string.
 */
data class MMChannelMember(

    @SerializedName("channel_id") val channelId: String? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("roles") val roles: String? = null,
    @SerializedName("last_viewed_at") val lastViewedAt: Long? = null,
    @SerializedName("msg_count") val msgCount: Long? = null,
    @SerializedName("mention_count") val mentionCount: Long? = null,
    @SerializedName("notify_props") val notifyProps: MMChannelNotifyProps? = null,
    @SerializedName("last_update_at") val lastUpdateAt: Long? = null,
)
