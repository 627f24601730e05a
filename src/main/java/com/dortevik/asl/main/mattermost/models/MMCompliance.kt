package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A compliance report job.
 */
data class MMCompliance(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("create_at")
    val createAt: Long? = null,
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("count")
    val count: Long? = null,
    @SerializedName("desc")
    val desc: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("start_at")
    val startAt: Long? = null,
    @SerializedName("end_at")
    val endAt: Long? = null,
    @SerializedName("keywords")
    val keywords: String? = null,
    @SerializedName("emails")
    val emails: String? = null
)
