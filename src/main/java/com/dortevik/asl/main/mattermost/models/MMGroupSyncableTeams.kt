/*
 * Gson model of a group-to-team link that also carries the team's display name and type.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a null default, Kotlin also emits a no-argument constructor, so a
 * payload may omit any key.
 */
data class MMGroupSyncableTeams(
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
