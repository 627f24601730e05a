package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the team search.
 */
data class MMInlineObject36(
    @SerializedName("term")
    val term: String? = null,
    @SerializedName("page")
    val page: String? = null,
    @SerializedName("per_page")
    val perPage: String? = null,
    @SerializedName("allow_open_invite")
    val allowOpenInvite: Boolean? = null,
    @SerializedName("group_constrained")
    val groupConstrained: Boolean? = null,
    @SerializedName("exclude_policy_constrained")
    val excludePolicyConstrained: Boolean? = null
)
