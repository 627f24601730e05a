/*
 * Pairs a media id and an optional MIME type with the file's Uri.
 */
package com.dortevik.android.asl.chat.models

import android.net.Uri

class ChatMediaRemoteDomainModel(
        val mediaId: String,
        val mimetype: String?,
        val mediaFileUri: Uri
)
