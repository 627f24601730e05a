package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Whether a team with the asked name exists.
 */
data class MMTeamExists(
    @SerializedName("exists")
    val exists: Boolean? = null
)
