package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the email verification.
 */
data class MMInlineObject16(
    @SerializedName("token")
    val token: String
)
