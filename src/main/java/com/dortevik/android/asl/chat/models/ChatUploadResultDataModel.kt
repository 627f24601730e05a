/*
 * Holds a mattermostFileId with its non-null MIME type from an upload.
 */
package com.dortevik.android.asl.chat.models

class ChatUploadResultDataModel (
    val mattermostFileId: String,
    val mimetype: String
)
