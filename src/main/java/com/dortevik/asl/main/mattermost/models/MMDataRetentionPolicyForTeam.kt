package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 *
 * @param teamId The team ID.
 * @param postDuration How long a message will be retained before message deletion by this policy.
 */
data class MMDataRetentionPolicyForTeam (

    // The team ID.
    @field:SerializedName("team_id") val teamId: String? = null,

    // How long a message will be retained before message deletion by this policy.
    @field:SerializedName("post_duration") val postDuration: Long? = null
)
