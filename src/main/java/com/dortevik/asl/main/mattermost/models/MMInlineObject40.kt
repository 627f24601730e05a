package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the team member scheme roles update.
 */
data class MMInlineObject40(
    @SerializedName("scheme_admin")
    val schemeAdmin: Boolean,
    @SerializedName("scheme_user")
    val schemeUser: Boolean
)
