/*
 * Carries only the three team fields, with the same JSON keys and types as the matching properties
 * of MMChannelMemberWithTeamData.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMChannelMemberWithTeamDataAllOf(

    @SerializedName("team_display_name")
    val teamDisplayName: String? = null,

    @SerializedName("team_name")
    val teamName: String? = null,

    @SerializedName("team_update_at")
    val teamUpdateAt: Long? = null

)
