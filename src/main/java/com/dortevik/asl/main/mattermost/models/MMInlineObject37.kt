package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body that adds a user to a team.
 */
data class MMInlineObject37(
    @SerializedName("team_id")
    val teamId: String,
    @SerializedName("user_id")
    val userId: String
)
