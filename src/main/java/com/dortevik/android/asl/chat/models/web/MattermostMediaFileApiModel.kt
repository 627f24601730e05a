package com.dortevik.android.asl.chat.models.web

/**
 * A chat file as downloaded: its MIME type and bytes (empty when the download failed).
 */
class MattermostMediaFileApiModel(
    val mimeType: String,
    val data: ByteArray
)
