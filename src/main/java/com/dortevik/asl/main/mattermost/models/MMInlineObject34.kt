package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the team patch; null fields are left out and stay unchanged.
 */
data class MMInlineObject34(
    @SerializedName("display_name")
    val displayName: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("company_name")
    val companyName: String? = null,
    @SerializedName("invite_id")
    val inviteId: String? = null,
    @SerializedName("allow_open_invite")
    val allowOpenInvite: Boolean? = null
)
