/*
 * Holds one optional team_id, left null when absent, for Gson JSON mapping.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject91(
    @SerializedName("team_id")
    val teamId: String? = null
)
