/*
 * Forwards each attachment event collected from a flow to the matching view-model handler,
 * covering the local media, compression, upload and thumbnail stages; compression and upload
 * errors share one error handler.
 */
package com.dortevik.mobile.ui.messagecompose.viewmodel

import com.dortevik.android.asl.messagecompose.domain.AttachmentEvent

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow consumer of attachment events
 */
internal class MediaFileSelectedCollector(private val model : BaseComposerViewModel) : FlowCollector<AttachmentEvent> {
    override suspend fun emit(value: AttachmentEvent) {
        // Events of any other type are ignored, and a null MIME type reaches the handler as an
        // empty string.
        when (value) {
            is AttachmentEvent.LocalMediaData -> model.onLocalMediaData(value.uri, value.localId, value.mimeType.orEmpty())
            is AttachmentEvent.MediaCompressed -> model.onMediaCompressed(value.mediaId, value.uri)
            is AttachmentEvent.MediaCompressedError -> model.onMediaError(value.mediaId, value.error)
            is AttachmentEvent.MediaUploaded -> model.onMediaUploaded(value.localId, value.remoteId)
            is AttachmentEvent.MediaUploadedError -> model.onMediaError(value.mediaId, value.error)
            is AttachmentEvent.MediaThumbnailReady -> model.onMediaThumbnailReady(value.mediaId, value.uri)
            else -> {}
        }
    }
}
