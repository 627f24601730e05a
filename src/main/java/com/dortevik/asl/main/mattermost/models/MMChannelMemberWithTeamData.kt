/*
 * Holds one channel membership together with its team's name, display name and update time, mapped
 * to and from JSON by Gson under the snake_case keys given in each @SerializedName.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves its
 * property null rather than failing.
 */
data class MMChannelMemberWithTeamData(

    @SerializedName("channel_id")
    val channelId: String? = null,

    @SerializedName("user_id")
    val userId: String? = null,

    @SerializedName("roles")
    val roles: String? = null,

    @SerializedName("last_viewed_at")
    val lastViewedAt: Long? = null,

    @SerializedName("msg_count")
    val msgCount: Long? = null,

    @SerializedName("mention_count")
    val mentionCount: Long? = null,

    @SerializedName("notify_props")
    val notifyProps: MMChannelNotifyProps? = null,

    @SerializedName("last_update_at")
    val lastUpdateAt: Long? = null,

    @SerializedName("team_display_name")
    val teamDisplayName: String? = null,

    @SerializedName("team_name")
    val teamName: String? = null,

    @SerializedName("team_update_at")
    val teamUpdateAt: Long? = null

)
