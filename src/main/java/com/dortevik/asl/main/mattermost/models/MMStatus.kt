package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Users status
 */
data class MMStatus(
        @SerializedName("user_id") val userId: String? = null,
        @SerializedName("status") val status: String? = null,
        @SerializedName("manual") val manual: Boolean? = null,
        @SerializedName("last_activity_at") val lastActivityAt: Long? = null,
)
