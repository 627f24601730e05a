/*
 * Events emitted in the flow returned by addMediaFile, each tied to one media item by its id:
 * thumbnail and compressed URIs, compression or upload failures carrying a
 * ComposerAttachmentError, and the remote id paired with the local id after upload.
 */
package com.dortevik.android.asl.messagecompose.domain

import android.net.Uri

sealed class AttachmentEvent {
    data class MediaThumbnailReady(
        val mediaId: String,
        val uri: Uri
    ) : AttachmentEvent()

    data class MediaCompressed(
        val mediaId: String,
        val uri: Uri
    ) : AttachmentEvent()

    data class MediaCompressedError(
        val mediaId: String,
        val error: ComposerAttachmentError
    ) : AttachmentEvent()

    data class MediaUploaded(
        val localId: String,
        val remoteId: String
    ) : AttachmentEvent()

    data class MediaUploadedError(
        val mediaId: String,
        val error: ComposerAttachmentError
    ) : AttachmentEvent()

    data class LocalMediaData(
        val uri: Uri,
        val localId: String,
        val mimeType: String?,
    ) : AttachmentEvent()
}
