package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/** Single audit record. */
data class MMAudit(
    @SerializedName("id") val id: String? = null,
    @SerializedName("create_at") val createAt: Long? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("action") val action: String? = null,
    @SerializedName("extra_info") val extraInfo: String? = null,
    @SerializedName("ip_address") val ipAddress: String? = null,
    @SerializedName("session_id") val sessionId: String? = null
)
