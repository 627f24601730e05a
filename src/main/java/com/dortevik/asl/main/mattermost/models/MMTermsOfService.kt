package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Terms of service text.
 */
data class MMTermsOfService(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("create_at")
    val createAt: Long? = null,
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("text")
    val text: String? = null
)
