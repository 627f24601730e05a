/*
 * Gson model linking a group to a team, with snake_case JSON keys mapped to camelCase properties;
 * each property is nullable and defaults to null, so absent keys read back as null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMGroupSyncableTeam(
    @SerializedName("team_id")
    val teamId: String? = null,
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
