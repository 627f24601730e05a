package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 *
 * @param displayName The friendly name of the policy.
 * @param postDuration How long a message will be retained before message deletion by this policy.
 * @param teamIds The list of team ids that this policy will apply to.
 * @param channelIds The list of channel ids that this policy will apply to.
 */
data class MMDataRetentionPolicyWithTeamAndChannelIds (

    // The friendly name of the policy.
    @field:SerializedName("display_name") val displayName: String? = null,

    // How long a message will be retained before message deletion by this policy.
    @field:SerializedName("post_duration") val postDuration: Long? = null,

    // The list of team ids that this policy will apply to.
    @field:SerializedName("team_ids") val teamIds: List<String>? = null,

    // The list of channel ids that this policy will apply to.
    @field:SerializedName("channel_ids") val channelIds: List<String>? = null
)
