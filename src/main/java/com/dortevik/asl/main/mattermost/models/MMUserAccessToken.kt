package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A personal access token. token is only in the answer that creates it.
 */
data class MMUserAccessToken(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("description")
    val description: String? = null
)
