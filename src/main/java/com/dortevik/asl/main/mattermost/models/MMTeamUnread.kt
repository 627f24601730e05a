package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Unread message and mention counts of a team for one user.
 */
data class MMTeamUnread(
    @SerializedName("team_id")
    val teamId: String? = null,
    @SerializedName("msg_count")
    val msgCount: Long? = null,
    @SerializedName("mention_count")
    val mentionCount: Long? = null
)
