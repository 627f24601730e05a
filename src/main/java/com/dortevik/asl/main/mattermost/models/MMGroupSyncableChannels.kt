package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A channel linked to a group, with its team.
 */
data class MMGroupSyncableChannels(
    @SerializedName("channel_id")
    val channelId: String? = null,
    @SerializedName("channel_display_name")
    val channelDisplayName: String? = null,
    @SerializedName("channel_type")
    val channelType: String? = null,
    @SerializedName("team_id")
    val teamId: String? = null,
    @SerializedName("team_display_name")
    val teamDisplayName: String? = null,
    @SerializedName("team_type")
    val teamType: String? = null,
    @SerializedName("group_id")
    val groupId: String? = null,
    @SerializedName("auto_add")
    val autoAdd: Boolean? = null,
    @SerializedName("create_at")
    val createAt: Long? = null,
    @SerializedName("delete_at")
    val deleteAt: Long? = null,
    @SerializedName("update_at")
    val updateAt: Long? = null
)
