/*
 * Holds just the four team and policy keys that MMChannelWithTeamData also carries, with the same
 * JSON names and null defaults.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMChannelWithTeamDataAllOf(
    @SerializedName("team_display_name") val teamDisplayName: String? = null,
    @SerializedName("team_name") val teamName: String? = null,
    @SerializedName("team_update_at") val teamUpdateAt: Long? = null,
    @SerializedName("policy_id") val policyId: String? = null,
)
