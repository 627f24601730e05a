/*
 * Turns a picked file into a stream of composer attachment events by uploading it through the chat
 * manager and then fetching server-side copies of it. addMediaFile emits a local-preview event at
 * once, launches the upload on a shared IO scope, and on success asks for the full media and then
 * the thumbnail. Each result becomes another event on the same channel flow. Upload jobs are kept
 * in a map keyed by a random local id, so closing a flow cancels its upload. The deletion hooks do
 * nothing here, and file-location queries go straight to the chat manager.
 */
package com.dortevik.android.asl.chat.interactor

import android.net.Uri

import com.dortevik.android.asl.chat.models.ChatUploadResultDataModel
import com.dortevik.android.asl.chat.repository.IChatManager
import com.dortevik.android.asl.chat.repository.MattermostMediaError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.messagecompose.domain.AttachmentEvent
import com.dortevik.android.asl.messagecompose.domain.BaseAttachmentComposeInteractor
import com.dortevik.android.asl.messagecompose.domain.ComposerAttachmentError

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

class ChatAttachmentInteractor : BaseAttachmentComposeInteractor {

    /**
     * The manager is looked up by key and cast, so a registered manager of another type makes
     * construction throw.
     */
    private val chatManager: IChatManager =
        ServiceManager.getInstance().getManagerV2("mattermost_chat") as IChatManager
    /**
     * Maps each local media id to its upload job so the flow's awaitClose block can find and
     * cancel it.
     */
    private var uploadJobs = hashMapOf<String, Job>()
    /**
     * SupervisorJob keeps one failing upload from cancelling the others on this scope. Uploads run
     * outside the flow's own coroutine, which is why close() and awaitClose are needed.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override suspend fun addMediaFile(
        uri: Uri,
        receivers: List<String>
    ) = channelFlow {
        // A fresh random id per call ties every later event for this file together.
        val localMediaId = UUID.randomUUID().toString()

        trySend(
            AttachmentEvent.LocalMediaData(
                uri,
                localMediaId,
                chatManager.getMimeType(uri)
            )
        )

        val job = coroutineScope.launch {
            // Only the first receiver is used, and an empty list makes first() throw inside the
            // launched job.
            val uploadResult = chatManager.uploadMedia(receivers.first(), uri)
            handleUploadResult(uploadResult, localMediaId)
            // Ends the flow after its last event; without this, awaitClose would keep the
            // collector suspended.
            close()
        }
        uploadJobs[localMediaId] = job

        // Runs both when the upload closes the flow and when the collector cancels early, stopping
        // a still-running upload.
        awaitClose {
            uploadJobs[localMediaId]?.cancel()
        }
    }

    private suspend fun ProducerScope<AttachmentEvent>.handleUploadResult(
        uploadResult: Result<ChatUploadResultDataModel>,
        localMediaId: String
    ) {
        when (uploadResult) {
            is Result.Success -> {
                // A success carrying no remote file id is reported as the same UploadError as a
                // failed upload.
                uploadResult.data?.mattermostFileId?.let { remoteId ->
                    getMediaData(localMediaId, remoteId)
                } ?: trySend(
                    AttachmentEvent.MediaUploadedError(
                        localMediaId,
                        ComposerAttachmentError.UploadError
                    )
                )
            }
            is Result.Failure -> trySend(
                AttachmentEvent.MediaUploadedError(
                    localMediaId,
                    ComposerAttachmentError.UploadError
                )
            )
        }
    }

    private suspend fun ProducerScope<AttachmentEvent>.getMediaData(
        localMediaId: String,
        remoteId: String
    ) {
        retrieveFullMedia(localMediaId, remoteId).apply {
            trySend(this)
            // On MediaCompressed the order is MediaCompressed, an optional MediaThumbnailReady,
            // then MediaUploaded. On MediaCompressedError that error is the last event.
            if (this is AttachmentEvent.MediaCompressed) {
                retrieveThumbnail(localMediaId, remoteId)?.let { trySend(it) }
                trySend(AttachmentEvent.MediaUploaded(localMediaId, remoteId))
            }
        }
    }

    private suspend fun retrieveThumbnail(
        localMediaId: String,
        remoteMediaId: String
    ): AttachmentEvent? {
        var thumbnailEvent: AttachmentEvent? = null
        // A failed thumbnail request or one without a file uri yields null, so the thumbnail is
        // skipped rather than failing the attachment.
        when (val thumbnailResult = chatManager.getThumbnail(remoteMediaId)) {
            is Result.Success -> thumbnailEvent =
                thumbnailResult.data?.mediaFileUri?.let {
                    AttachmentEvent.MediaThumbnailReady(
                        localMediaId,
                        it
                    )
                }
            is Result.Failure -> {
                // do nothing
            }
        }
        return thumbnailEvent
    }

    private suspend fun retrieveFullMedia(
        localMediaId: String,
        remoteMediaId: String
    ): AttachmentEvent {
        return when (val result = chatManager.getFullMedia(remoteMediaId)) {
            is Result.Success -> {
                result.data?.mediaFileUri?.let {
                    AttachmentEvent.MediaCompressed(
                        localMediaId,
                        it
                    )
                } ?: AttachmentEvent.MediaCompressedError(
                    localMediaId,
                    ComposerAttachmentError.CompressionError
                )
            }
            is Result.Failure -> {
                AttachmentEvent.MediaCompressedError(
                    localMediaId,
                    when (result.error) {
                        MattermostMediaError.WrongMimeType -> ComposerAttachmentError.UnsupportedType
                        MattermostMediaError.NoFile -> ComposerAttachmentError.InvalidFileData
                        else -> ComposerAttachmentError.CompressionError
                    }
                )
            }
        }
    }

    override suspend fun deleteMedia(mediaIds: List<String>) {
        // do nothing
    }

    override suspend fun deleteMediaLocally(mediaIds: List<String>) {
        // do nothing
    }

    override suspend fun isMediaFileExist(fullMediaUri: String): Boolean =
        chatManager.isMediaFileExist(fullMediaUri)

    override suspend fun getContentUriFromFileUri(fullMediaUri: Uri): Uri? =
        chatManager.getContentUriFromFileUri(fullMediaUri)

    override suspend fun createNewMediaFile(mimetype: String): Uri? =
        chatManager.createNewMediaFile(mimetype)

    override suspend fun forInternalViewer(
        uri: Uri,
        mimetype: String
    ): Boolean {
        // Returns false whatever the uri or mimetype.
        return false
    }

    override fun getMediaFolder(): String? = chatManager.getMediaDirectoryPath()
}
