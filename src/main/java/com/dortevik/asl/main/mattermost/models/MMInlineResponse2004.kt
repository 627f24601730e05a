package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A list of teams
 */
data class MMInlineResponse2004(
    @SerializedName("teams")
    val teams: List<MMTeam>? = null,

    /**
     * The total number of teams
     */
    @SerializedName("total_count")
    val totalCount: Long? = null
)
