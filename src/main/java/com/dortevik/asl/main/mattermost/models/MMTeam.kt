package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A team. Every field is nullable with a null default, so a key missing from the JSON stays null.
 */
data class MMTeam(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("create_at")
    val createAt: Long? = null,
    @SerializedName("update_at")
    val updateAt: Long? = null,
    @SerializedName("delete_at")
    val deleteAt: Long? = null,
    @SerializedName("display_name")
    val displayName: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("allowed_domains")
    val allowedDomains: String? = null,
    @SerializedName("invite_id")
    val inviteId: String? = null,
    @SerializedName("allow_open_invite")
    val allowOpenInvite: Boolean? = null
)
