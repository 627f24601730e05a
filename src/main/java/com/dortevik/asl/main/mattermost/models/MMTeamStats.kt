package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Member counts of a team.
 */
data class MMTeamStats(
    @SerializedName("team_id")
    val teamId: String? = null,
    @SerializedName("total_member_count")
    val totalMemberCount: Long? = null,
    @SerializedName("active_member_count")
    val activeMemberCount: Long? = null
)
