/*
 * Gson model for a data retention policy's team and channel id lists; JSON keys that are absent
 * stay null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMDataRetentionPolicyWithTeamAndChannelIdsAllOf (
    @SerializedName("team_ids")
    val teamIds: List<String>? = null,

    @SerializedName("channel_ids")
    val channelIds: List<String>? = null
)
