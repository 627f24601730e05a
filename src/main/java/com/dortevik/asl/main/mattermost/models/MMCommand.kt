package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A slash command.
 */
data class MMCommand(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("create_at")
    val createAt: Long? = null,
    @SerializedName("update_at")
    val updateAt: Long? = null,
    @SerializedName("delete_at")
    val deleteAt: Long? = null,
    @SerializedName("creator_id")
    val creatorId: String? = null,
    @SerializedName("team_id")
    val teamId: String? = null,
    @SerializedName("trigger")
    val trigger: String? = null,
    @SerializedName("method")
    val method: String? = null,
    @SerializedName("username")
    val username: String? = null,
    @SerializedName("icon_url")
    val iconUrl: String? = null,
    @SerializedName("auto_complete")
    val autoComplete: Boolean? = null,
    @SerializedName("auto_complete_desc")
    val autoCompleteDesc: String? = null,
    @SerializedName("auto_complete_hint")
    val autoCompleteHint: String? = null,
    @SerializedName("display_name")
    val displayName: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("url")
    val url: String? = null
)
