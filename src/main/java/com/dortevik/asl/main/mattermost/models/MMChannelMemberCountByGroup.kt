/*
 * Holds per-group counts from JSON; both counts are nullable Longs that stay null when their keys
 * are missing.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMChannelMemberCountByGroup(
    @SerializedName("group_id") val groupId: String? = null,
    @SerializedName("channel_member_count") val channelMemberCount: Long? = null,
    @SerializedName("channel_member_timezones_count") val channelMemberTimezonesCount: Long? = null
)
