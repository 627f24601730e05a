package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

import com.dortevik.android.asl.messagecompose.domain.AttachmentEvent

import kotlinx.coroutines.flow.FlowCollector

/**
 * Routes attachment events to the view model; events of any other type are ignored.
 */
internal class MediaFileSelected(
    private val model: BaseComposerViewModel
) : FlowCollector<AttachmentEvent> {
    override suspend fun emit(event: AttachmentEvent) {
        when (event) {
            is AttachmentEvent.LocalMediaData -> model.onLocalMediaData(
                event.uri, event.localId, event.mimeType
            )
            else -> {
                if (event is AttachmentEvent.MediaCompressed) model.onMediaCompressed(
                    event.mediaId,
                    event.uri
                )
                // Compression and upload failures both go to onMediaError, keyed by mediaId.
                if (event is AttachmentEvent.MediaCompressedError) model.onMediaError(
                    event.mediaId,
                    event.error
                )
                if (event is AttachmentEvent.MediaThumbnailReady) model.onMediaThumbnailReady(
                    event.mediaId,
                    event.uri
                )
                // Upload success is keyed by localId and pairs it with remoteId.
                if (event is AttachmentEvent.MediaUploaded) model.onMediaUploaded(
                    event.localId,
                    event.remoteId
                )
                if (event is AttachmentEvent.MediaUploadedError) model.onMediaError(
                    event.mediaId,
                    event.error
                )
            }
        }
    }
}
