package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the password reset email request.
 */
data class MMInlineObject13(
    @SerializedName("email")
    val email: String
)
