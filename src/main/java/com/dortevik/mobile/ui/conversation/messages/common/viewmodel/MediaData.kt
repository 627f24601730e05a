/*
 * Describes a media attachment by id, with optional extension, size, and separate thumbnail and
 * full versions.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

data class MediaData(
    val id: String,
    val extension: String? = null,
    val size: Long? = null,
    val thumbnail: Media? = null,
    val fullMedia: Media? = null
) {
    data class Media(
        val uri: String? = null,
        val mimeType: String? = null
    )
}
