package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the MFA check.
 */
data class MMInlineObject11(
    @SerializedName("login_id")
    val loginId: String
)
