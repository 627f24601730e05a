package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body that sets a team's scheme.
 */
data class MMInlineObject43(
    @SerializedName("scheme_id")
    val schemeId: String
)
