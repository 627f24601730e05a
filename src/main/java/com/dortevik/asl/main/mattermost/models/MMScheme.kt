/*
 * Holds one scheme record that Gson reads from JSON, mapping each snake_case key named in
 * @SerializedName onto the matching Kotlin property.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a JSON object that lacks a key still parses
 * and leaves that property null.
 */
data class MMScheme(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("create_at") val createAt: Long? = null,
    @SerializedName("update_at") val updateAt: Long? = null,
    @SerializedName("delete_at") val deleteAt: Long? = null,
    @SerializedName("scope") val scope: String? = null,
    @SerializedName("default_team_admin_role") val defaultTeamAdminRole: String? = null,
    @SerializedName("default_team_user_role") val defaultTeamUserRole: String? = null,
    @SerializedName("default_channel_admin_role") val defaultChannelAdminRole: String? = null,
    @SerializedName("default_channel_user_role") val defaultChannelUserRole: String? = null
    )
