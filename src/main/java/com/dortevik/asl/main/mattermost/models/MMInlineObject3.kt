/*
 * Holds a required search term with optional team, channel and group filters, three Boolean flags
 * and a result limit, named for JSON through Gson.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Only term is required; limit defaults to 100 when built in Kotlin, but Gson deserialization
 * skips the constructor, so absent fields stay null.
 */
data class MMInlineObject3(
    @SerializedName("term")
    val term: String,
    @SerializedName("team_id")
    val teamId: String? = null,
    @SerializedName("not_in_team_id")
    val notInTeamId: String? = null,
    @SerializedName("in_channel_id")
    val inChannelId: String? = null,
    @SerializedName("not_in_channel_id")
    val notInChannelId: String? = null,
    @SerializedName("in_group_id")
    val inGroupId: String? = null,
    @SerializedName("group_constrained")
    val groupConstrained: Boolean? = null,
    @SerializedName("allow_inactive")
    val allowInactive: Boolean? = null,
    @SerializedName("without_team")
    val withoutTeam: Boolean? = null,
    @SerializedName("limit")
    val limit: Long? = 100
)
