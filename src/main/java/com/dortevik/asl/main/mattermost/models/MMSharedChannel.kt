package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A channel shared with a remote cluster.
 */
data class MMSharedChannel(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("team_id")
    val teamId: String? = null,
    @SerializedName("home")
    val home: Boolean? = null,
    @SerializedName("readonly")
    val readonly: Boolean? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("display_name")
    val displayName: String? = null,
    @SerializedName("purpose")
    val purpose: String? = null,
    @SerializedName("header")
    val header: String? = null,
    @SerializedName("creator_id")
    val creatorId: String? = null,
    @SerializedName("create_at")
    val createAt: Long? = null,
    @SerializedName("update_at")
    val updateAt: Long? = null,
    @SerializedName("remote_id")
    val remoteId: String? = null
)
