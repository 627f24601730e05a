package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 *
 * @param displayName The friendly name of the policy.
 * @param postDuration How long a message will be retained before message deletion by this policy.
 * @param id Unique identifier for the policy.
 * @param teamCount number of teams assigned to this policy.
 * @param channelCount number of channels assigned to this policy.
 */
data class MMDataRetentionPolicyWithTeamAndChannelCounts (

    // The friendly name of the policy.
    @field:SerializedName("display_name") val displayName: String? = null,

    // How long a message will be retained before message deletion by this policy.
    @field:SerializedName("post_duration") val postDuration: Long? = null,

    // Unique identifier for the policy.
    @field:SerializedName("id") val id: String? = null,

    // number of teams assigned to this policy.
    @field:SerializedName("team_count") val teamCount: Long? = null,

    // number of channels assigned to this policy.
    @field:SerializedName("channel_count") val channelCount: Long? = null
)
