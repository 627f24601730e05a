/*
 * Routes attachment events to BaseComposerViewModel callbacks. MediaFileSelected is a
 * FlowCollector, so each AttachmentEvent collected from a flow reaches emit, which picks the model
 * method from the event's subtype. Compression failures and upload failures both go through the
 * private toMediaError mapping and end up in onMediaError. This means the view model handles only
 * MediaError values and never the raw attachment errors.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

import com.dortevik.android.asl.messagecompose.domain.AttachmentEvent
import com.dortevik.android.asl.messagecompose.domain.ComposerAttachmentError
import com.dortevik.android.asl.messagecompose.domain.WebAttachmentError
import com.dortevik.android.asl.multimedia.errors.CompressionMediaError
import com.dortevik.android.asl.multimedia.errors.MediaError
import com.dortevik.android.asl.multimedia.errors.UploadError
import com.dortevik.android.asl.multimedia.errors.WebError

import kotlinx.coroutines.flow.FlowCollector

internal class MediaFileSelected(
    private val model: BaseComposerViewModel
) : FlowCollector<AttachmentEvent> {
    /**
     * Runs once for each collected event. An event that matches none of the checked subtypes has
     * no effect.
     */
    override suspend fun emit(event: AttachmentEvent) {
        when (event) {
            is AttachmentEvent.LocalMediaData -> model.onLocalMediaData(
                event.uri, event.localId, event.mimeType
            )
            else -> {
                // These checks are separate ifs rather than else-ifs, so every one of them is
                // tested for each event that is not LocalMediaData.
                if (event is AttachmentEvent.MediaCompressed) model.onMediaCompressed(
                    event.mediaId,
                    event.uri
                )
                // A compression failure is reported through the same onMediaError path as an
                // upload failure.
                if (event is AttachmentEvent.MediaCompressedError) model.onMediaError(
                    event.mediaId,
                    event.error.toMediaError()
                )
                if (event is AttachmentEvent.MediaThumbnailReady) model.onMediaThumbnailReady(
                    event.mediaId,
                    event.uri
                )
                // An uploaded event is keyed by localId and carries the server's remoteId, while
                // the other events use mediaId.
                if (event is AttachmentEvent.MediaUploaded) model.onMediaUploaded(
                    event.localId,
                    event.remoteId
                )
                if (event is AttachmentEvent.MediaUploadedError) model.onMediaError(
                    event.mediaId,
                    event.error.toMediaError()
                )
            }
        }
    }
}

/**
 * The attachment errors of the interactors as the media errors that the composer shows.
 */
private fun ComposerAttachmentError.toMediaError(): MediaError = when (this) {
    // The when has no else branch, so a new ComposerAttachmentError or WebAttachmentError case
    // needs its own branch here or compilation fails.
    ComposerAttachmentError.UnsupportedType -> CompressionMediaError.UnsupportedType
    ComposerAttachmentError.UnsupportedLargeFile -> CompressionMediaError.MaxSizeExceeded
    ComposerAttachmentError.CompressionError -> CompressionMediaError.CompressionInternal
    // UploadError is the only target here that is neither a CompressionMediaError nor a WebError.
    ComposerAttachmentError.UploadError -> UploadError
    ComposerAttachmentError.FailedToCreateNewFile -> CompressionMediaError.FailSaveFile
    ComposerAttachmentError.InvalidFileData -> CompressionMediaError.FailReadStream
    // Connectivity, storage and quota failures map one-to-one onto WebError.
    WebAttachmentError.NoConnection -> WebError.NoNetworkConnection
    WebAttachmentError.AirplaneConnection -> WebError.AirplaneConnection
    WebAttachmentError.UnableConnection -> WebError.UnableConnection
    WebAttachmentError.InsufficientStorage -> WebError.InsufficientStorage
    WebAttachmentError.MonthlyLimitReached -> WebError.MonthlyLimitReached
}
