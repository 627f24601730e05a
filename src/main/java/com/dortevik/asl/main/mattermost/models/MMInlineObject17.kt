package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the verification email request.
 */
data class MMInlineObject17(
    @SerializedName("email")
    val email: String
)
