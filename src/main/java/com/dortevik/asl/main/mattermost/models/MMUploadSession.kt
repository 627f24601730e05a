package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A resumable file upload; file_offset is how many bytes have arrived so far.
 */
data class MMUploadSession(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("create_at")
    val createAt: Long? = null,
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("channel_id")
    val channelId: String? = null,
    @SerializedName("filename")
    val filename: String? = null,
    @SerializedName("file_size")
    val fileSize: Long? = null,
    @SerializedName("file_offset")
    val fileOffset: Long? = null
)
