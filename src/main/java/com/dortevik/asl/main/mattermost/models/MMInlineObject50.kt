/*
 * Carries a required team_id and an optional force flag for Gson serialization.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject50 (

    @SerializedName("team_id")
    val teamId: String,

    @SerializedName("force")
    val force: Boolean? = null

)
