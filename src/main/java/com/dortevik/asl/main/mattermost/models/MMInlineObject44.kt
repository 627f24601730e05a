package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the channel creation; type is "O" (public) or "P" (private).
 */
data class MMInlineObject44(
    @SerializedName("team_id")
    val teamId: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("purpose")
    val purpose: String? = null,
    @SerializedName("header")
    val header: String? = null
)
