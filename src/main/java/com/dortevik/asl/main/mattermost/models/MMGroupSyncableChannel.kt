package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * The link between a group and a channel.
 */
data class MMGroupSyncableChannel(
    @SerializedName("channel_id")
    val channelId: String? = null,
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
