/*
 * Holds one session record parsed by Gson, with its token, owner user id, timestamps and nested
 * team member entries.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Because props is typed Any, Gson builds it from the raw JSON as generic maps, lists or
 * primitives.
 */
data class MMSession(
    @SerializedName("create_at") val createAt: Long? = null,
    @SerializedName("device_id") val deviceId: String? = null,
    @SerializedName("expires_at") val expiresAt: Long? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("is_oauth") val isOauth: Boolean? = null,
    @SerializedName("last_activity_at") val lastActivityAt: Long? = null,
    @SerializedName("props") val props: Any? = null,
    @SerializedName("roles") val roles: String? = null,
    @SerializedName("team_members") val teamMembers: List<MMTeamMember>? = null,
    @SerializedName("token") val token: String? = null,
    @SerializedName("user_id") val userId: String? = null
    )
