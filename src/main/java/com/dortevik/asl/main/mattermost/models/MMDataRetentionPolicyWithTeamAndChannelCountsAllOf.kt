package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 *
 * @param teamCount number of teams assigned to this policy.
 * @param channelCount number of channels assigned to this policy.
 */
data class MMDataRetentionPolicyWithTeamAndChannelCountsAllOf (

    // number of teams assigned to this policy.
    @field:SerializedName("team_count") val teamCount: Long? = null,

    // number of channels assigned to this policy.
    @field:SerializedName("channel_count") val channelCount: Long? = null
)
