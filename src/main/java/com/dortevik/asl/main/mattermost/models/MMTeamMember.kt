package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A user's membership of a team; roles is a space-separated list.
 */
data class MMTeamMember(
    @SerializedName("team_id")
    val teamId: String? = null,
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("roles")
    val roles: String? = null,
    @SerializedName("delete_at")
    val deleteAt: Long? = null,
    @SerializedName("scheme_user")
    val schemeUser: Boolean? = null,
    @SerializedName("scheme_admin")
    val schemeAdmin: Boolean? = null,
    @SerializedName("explicit_roles")
    val explicitRoles: String? = null
)
