package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A category of the channel sidebar; type is "custom", "channels", "direct_messages" or "favorites".
 */
data class MMSidebarCategory(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("team_id")
    val teamId: String? = null,
    @SerializedName("display_name")
    val displayName: String? = null,
    @SerializedName("type")
    val type: String? = null
)
