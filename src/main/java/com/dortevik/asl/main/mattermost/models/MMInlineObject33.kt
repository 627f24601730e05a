package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the team update.
 */
data class MMInlineObject33(
    @SerializedName("id")
    val id: String,
    @SerializedName("display_name")
    val displayName: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("company_name")
    val companyName: String? = null,
    @SerializedName("allowed_domains")
    val allowedDomains: String? = null,
    @SerializedName("invite_id")
    val inviteId: String? = null,
    @SerializedName("allow_open_invite")
    val allowOpenInvite: Boolean? = null
)
