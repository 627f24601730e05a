package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the team member roles update; roles is a space-separated list.
 */
data class MMInlineObject39(
    @SerializedName("roles")
    val roles: String
)
