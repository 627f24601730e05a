/*
 * Drives a message composer screen by keeping a PendingMessageViewState with the text, a receivers
 * flag, the attachments and a sending flag, and by emitting one-shot ComposerViewEffect values for
 * the UI. Attached media move through the states STARTED, THUMBNAIL_READY, COMPRESSED and
 * UPLOADED, or ERROR. Each step is recorded both in composerMediaKeeper and in the view state's
 * attachment list. Keeper work runs on Dispatchers.IO and view-state edits run on
 * Dispatchers.Main. Sending passes the receivers, the text and the attachment media ids to
 * MessageComposerInteractor, and on success those ids are dropped from the keeper. setupReceivers
 * must run before sending or selecting media, because both read the lateinit receivers.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messagecompose.domain.BaseAttachmentComposeInteractor
import com.dortevik.android.asl.messagecompose.domain.MessageComposerInteractor
import com.dortevik.android.asl.messaging.conversation.MessageComposerError
import com.dortevik.android.asl.multimedia.MultimediaSupportMimetypes
import com.dortevik.android.asl.multimedia.errors.CompressionMediaError as CompressionError
import com.dortevik.android.asl.multimedia.errors.MediaError
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.BaseComposerViewModel.ComposerViewEffect.InvalidNumbers
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.BaseComposerViewModel.ComposerViewEffect.OpenMediaCaptureApp
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.BaseComposerViewModel.ComposerViewEffect.RequestFocus
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.BaseComposerViewModel.ComposerViewEffect.ScanGallery
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.BaseComposerViewModel.ComposerViewEffect.ScheduledMessageSendFailed
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.BaseComposerViewModel.ComposerViewEffect.SentFail
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.BaseComposerViewModel.ComposerViewEffect.ShowAttachMediaIsUnavailableError
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.BaseComposerViewModel.ComposerViewEffect.ShowMediaError
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.BaseComposerViewModel.ComposerViewEffect.StartNativeApp
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * attachmentsInteractor may be null. In that case areAttachmentsAvailable() is false, so media
 * actions return early or report that attaching is unavailable.
 */
@Suppress("TooManyFunctions")
open class BaseComposerViewModel(
    private val messageComposerInteractor: MessageComposerInteractor,
    protected val attachmentsInteractor: BaseAttachmentComposeInteractor?,
    val isSendingAvailable: Boolean,
    val isScheduledSendingAvailable: Boolean,
) : BaseViewModel<PendingMessageViewState>() {
    /**
     * Tracks each attachment by media id with its state, mime type and URIs. It runs alongside
     * viewState.attachments, and both must be updated for every step. Lookups such as getMediaData
     * read from here, not from the view state.
     */
    internal val composerMediaKeeper: IComposerMediaKeeper = ComposerMediaKeeper()
    /**
     * Set by handleRecordNewMedia to the file handed to the capture app, and consumed once by
     * mediaFileCaptured.
     */
    private var mediaCapturedUri: Uri? = null

    /**
     * Reading this before setupReceivers throws UninitializedPropertyAccessException. Both sending
     * and media selection read it.
     */
    protected lateinit var receivers: List<String>

    override fun onCleared() {
        super.onCleared()
        messageComposerInteractor.onCleared()
    }

    init {
        // isAttachMediaAvailable is only a snapshot of the flow's current value at construction.
        // Later changes arrive through collectAttachMediaAvailability.
        viewState = PendingMessageViewState(
            text = "",
            attachments = emptyList(),
            hasReceivers = false,
            isSending = false,
            isAttachMediaAvailable = areAttachmentsAvailable(),
            storageLimitExceeded = false,
        )
        collectAttachMediaAvailability()
    }

    private fun collectAttachMediaAvailability() {
        // With no attachments interactor, availability never matters, so no collecting coroutine
        // is launched.
        attachmentsInteractor?.let {
            viewModelScope.launch {
                // Collection lasts as long as viewModelScope and hands every emitted availability
                // value to CollectAttachMediaAvailability.
                messageComposerInteractor.attachMediaAvailabilityFlow.collect(
                    CollectAttachMediaAvailability(this@BaseComposerViewModel),
                )
            }
        }
    }

    fun checkFocusBehaviour(isRequesting: Boolean) {
        // A false request does nothing, because there is no effect for dropping focus.
        if (isRequesting) {
            setViewEffect(RequestFocus)
        }
    }

    open fun setupReceivers(receivers: List<String>) {
        this.receivers = receivers
        // An empty list gives hasReceivers = false, and ["123"] gives true.
        viewState = viewState.copy(
            hasReceivers = receivers.isNotEmpty(),
        )
    }

    open fun messageTextChanged(messageInput: CharSequence) {
        viewModelScope.launch {
            viewState = viewState.copy(
                text = messageInput.toString(),
            )
        }
    }

    /**
     * True only when an interactor exists and the availability flow currently holds true. It is
     * read fresh on every call, unlike the flag stored in the view state.
     */
    fun areAttachmentsAvailable() = attachmentsInteractor != null && messageComposerInteractor.attachMediaAvailabilityFlow.value

    // Media file has been captured
    fun mediaFileCaptured() {
        if (areAttachmentsAvailable()) {
            viewModelScope.launch {
                // The URI is cleared before it is added, so a repeated call for the same capture
                // finds null and adds nothing.
                mediaCapturedUri?.let { uri ->
                    mediaCapturedUri = null
                    mediaFileSelected(uri)
                    // After adding the file, the media folder is sent to the UI as ScanGallery,
                    // but only when the interactor returns one.
                    attachmentsInteractor?.getMediaFolder()?.let { folder ->
                        setViewEffect(ScanGallery(folder))
                    }
                }
            }
        }
    }

    // Media file has been selected
    fun mediaFileSelected(uri: Uri?, fromSharing: Boolean = false) {
        // A null uri is always ignored. Shared content skips the availability check: fromSharing =
        // true proceeds while attachments are unavailable, but fromSharing = false returns here.
        if (uri == null || !(fromSharing || areAttachmentsAvailable())) {
            return
        }
        viewModelScope.launch {
            // collect returns Unit, so the elvis fires only when there is no interactor or
            // addMediaFile returns null. Each emission goes to MediaFileSelected.
            attachmentsInteractor?.addMediaFile(
                uri,
                receivers,
            )?.collect(MediaFileSelected(this@BaseComposerViewModel)) ?: return@launch
        }
    }

    internal suspend fun onMediaError(
        mediaId: String,
        error: MediaError,
    ) {
        // The local copy is dropped first. The error is then recorded off the main thread, and
        // only after that is the attachment marked ERROR.
        attachmentsInteractor?.deleteMediaLocally(listOf(mediaId))
        withContext(Dispatchers.IO) {
            mediaErrorUpdated(mediaId, error)
        }
        val attachmentIndex = getAttachmentIndex(mediaId)
        // Media that is no longer in the list, for example because it was cancelled in the
        // meantime, is left alone.
        if (attachmentIndex < 0) return
        val attachment = viewState.attachments[attachmentIndex].copy(
            mediaState = ComposerMediaState.ERROR,
            error = error,
        )
        // Unlike the other progress handlers, this one writes through updateAttachments rather
        // than attachmentUpdated.
        updateAttachments(attachmentIndex, attachment)
    }

    internal suspend fun onMediaCompressed(
        mediaId: String,
        uri: Uri,
    ) {
        withContext(Dispatchers.IO) {
            // If the keeper rejects the update, the media goes through deleteMedia and the view is
            // not touched.
            if (!composerMediaKeeper.updateMediaDataWithFullMediaUri(mediaId, ComposerMediaState.COMPRESSED, uri)) {
                deleteMedia(listOf(mediaId))
                return@withContext
            }
            // The view state is edited on the main thread. The return below only leaves this inner
            // block.
            withContext(Dispatchers.Main) {
                val attachmentIndex = getAttachmentIndex(mediaId)
                if (attachmentIndex < 0) return@withContext
                val attachment = viewState.attachments[attachmentIndex].copy(
                    mediaState = ComposerMediaState.COMPRESSED,
                )
                attachmentUpdated(attachmentIndex, attachment)
            }
        }
    }

    internal suspend fun onMediaUploaded(
        localMediaId: String,
        remoteMediaId: String,
    ) {
        withContext(Dispatchers.IO) {
            // The keeper is re-keyed from the local id to the remote id before its state is set,
            // so the state update uses remoteMediaId. If either step fails, the media is deleted
            // by the remote id.
            if (!composerMediaKeeper.updateMediaId(localMediaId, remoteMediaId) ||
                !composerMediaKeeper.updateMediaState(remoteMediaId, ComposerMediaState.UPLOADED)
            ) {
                deleteMedia(listOf(remoteMediaId))
                return@withContext
            }
            withContext(Dispatchers.Main) {
                // The view list still holds the local id at this point, so it is searched by
                // localMediaId and the attachment is then given the remote id.
                val attachmentIndex = getAttachmentIndex(localMediaId)
                if (attachmentIndex < 0) return@withContext
                val attachment = viewState.attachments[attachmentIndex].copy(
                    mediaId = remoteMediaId,
                    mediaState = ComposerMediaState.UPLOADED,
                )
                attachmentUpdated(attachmentIndex, attachment)
            }
        }
    }

    internal suspend fun onMediaThumbnailReady(
        mediaId: String,
        uri: Uri,
    ) {
        withContext(Dispatchers.IO) {
            // A rejected keeper update simply stops here. Unlike compression and upload, nothing
            // is deleted.
            if (!composerMediaKeeper.updateMediaDataWithThumbnailUri(mediaId, ComposerMediaState.THUMBNAIL_READY, uri)) {
                return@withContext
            }
            val mediaData = composerMediaKeeper.getMediaData(mediaId) ?: return@withContext
            withContext(Dispatchers.Main) {
                val attachmentIndex = getAttachmentIndex(mediaData.id)
                if (attachmentIndex < 0) return@withContext
                // The mime type comes from the keeper, and the item type is recomputed from it
                // together with the new thumbnail.
                val attachment = viewState.attachments[attachmentIndex].copy(
                    mediaItemType = MediaItemType.getMediaItemType(mediaData.mimetype),
                    thumbnailUri = uri,
                    mediaState = ComposerMediaState.THUMBNAIL_READY,
                )
                attachmentUpdated(attachmentIndex, attachment)
            }
        }
    }

    internal fun onLocalMediaData(
        uri: Uri,
        localMediaId: String,
        mimeType: String?,
    ) {
        // New media enters the keeper as STARTED and is appended to the end of the list. The
        // source uri stands in as the thumbnail until onMediaThumbnailReady replaces it.
        composerMediaKeeper.addMedia(localMediaId, ComposerMediaState.STARTED, mimeType)
        val attachment = AttachmentVO(
            mediaId = localMediaId,
            thumbnailUri = uri,
            mediaState = ComposerMediaState.STARTED,
            mediaItemType = MediaItemType.getMediaItemType(mimeType),
            error = null,
        )
        val attachments = viewState.attachments.toMutableList().apply {
            add(attachment)
        }
        updateAttachments(attachments)
    }

    private fun getAttachmentIndex(mediaId: String): Int {
        // Returns the index of the first attachment with this id, or -1 if there is none. Every
        // caller treats -1 as nothing to update.
        @Suppress("LoopToCallChain")
        viewState.attachments.forEachIndexed { index, attachment ->
            if (attachment.mediaId == mediaId) return index
        }
        return -1
    }

    private suspend fun deleteMedia(mediaIds: List<String>) {
        // Deletion through the interactor happens only while attachments are currently available.
        if (areAttachmentsAvailable()) {
            attachmentsInteractor?.deleteMedia(mediaIds)
        }
    }

    /**
     * Both overloads end here, so an override in a subclass sees every change to the attachment
     * list.
     */
    open fun updateAttachments(newAttachments: List<AttachmentVO>) {
        viewState = viewState.copy(attachments = newAttachments)
    }

    internal fun updateAttachments(
        attachmentIndex: Int,
        attachment: AttachmentVO,
    ) {
        // Replaces the item at attachmentIndex in a copy of the list. Callers pass an index from
        // getAttachmentIndex that they have already checked is not negative.
        val attachments = viewState.attachments.toMutableList().apply {
            set(attachmentIndex, attachment)
        }
        updateAttachments(attachments)
    }

    fun attachmentMediaClicked(
        mediaId: String,
        error: MediaError?,
    ) {
        // The checks run in order. Unavailability wins over a per-item error, and an item carrying
        // an error never reaches the media-opening path.
        if (!areAttachmentsAvailable()) {
            setViewEffect(ShowAttachMediaIsUnavailableError)
            return
        }
        error?.let {
            setViewEffect(ShowMediaError(error))
            return
        }
        // Keeper data is read on the calling thread, before the IO coroutine starts.
        val mediaData = composerMediaKeeper.getMediaData(mediaId)
        viewModelScope.launch(Dispatchers.IO) {
            attachmentMediaClicked(mediaData)
        }
    }

    /**
     * Without a mime type, or without a content uri for the full media file, no app is started.
     */
    internal open suspend fun prepareMedia(media: ComposerMediaData) {
        val mimeType = media.mimetype ?: return
        val shareUri = attachmentsInteractor?.getContentUriFromFileUri(media.fullMediaUri) ?: return
        setViewEffect(StartNativeApp(shareUri, mimeType))
    }

    fun mediaCancelled(mediaId: String) {
        if (attachmentsInteractor == null) return

        // The keeper entry and the local file are removed on IO, and then the attachment leaves
        // the view list on Main.
        viewModelScope.launch(Dispatchers.IO) {
            composerMediaKeeper.removeMedia(mediaId)
            attachmentsInteractor?.deleteMediaLocally(listOf(mediaId))
            withContext(Dispatchers.Main) {
                onMediaRemoved(mediaId)
            }
        }
    }

    internal fun onMediaRemoved(mediaId: String) {
        val attachments = viewState.attachments.toMutableList().apply {
            // Removes the attachments that MediaRemovedFilter accepts for this id.
            removeAll(MediaRemovedFilter(mediaId))
        }
        updateAttachments(attachments)
    }

    fun takePhotoClicked() = handleRecordNewMedia(MultimediaSupportMimetypes.Image.JPEG)

    fun takeVideoClicked() = handleRecordNewMedia(MultimediaSupportMimetypes.Video.MP4)

    private fun handleRecordNewMedia(mimetype: String) {
        if (!areAttachmentsAvailable()) return

        viewModelScope.launch {
            // A null from createNewMediaFile, or a missing interactor, is reported as
            // FailOpenStream, and no capture app is opened.
            val uri = attachmentsInteractor?.createNewMediaFile(mimetype) ?: run {
                setViewEffect(ShowMediaError(CompressionError.FailOpenStream))
                return@launch
            }
            // Remembered so that mediaFileCaptured can add this file once the capture is reported.
            mediaCapturedUri = uri
            setViewEffect(OpenMediaCaptureApp(uri, MediaItemType.getMediaItemType(mimetype)))
        }
    }

    fun messageScheduled(delay: Long) {
        // isSending is set at once. The media ids are taken from the attachments as they are now,
        // but the text is read later inside the coroutine.
        viewState = viewState.copy(isSending = true)
        val attachments = viewState.attachments
        val mediaIds = attachments.map { it.mediaId }
        viewModelScope.launch(Dispatchers.IO) {
            val result = messageComposerInteractor.sendScheduledMessage(
                receivers,
                viewState.text,
                mediaIds,
                delay,
            )
            // Only on Success are the sent ids, for example ["a", "b"], dropped from the keeper.
            // Neither branch runs for a result that is neither Success nor Failure, so isSending
            // then stays true.
            if (result is Result.Success) {
                composerMediaKeeper.removeMedia(mediaIds)
                withContext(Dispatchers.Main) {
                    onMessageScheduled()
                }
            } else if (result is Result.Failure<*>) {
                withContext(Dispatchers.Main) {
                    messageScheduledFailed(result)
                }
            }
        }
    }

    fun messageComposed() {
        // Follows the same snapshot order as messageScheduled: ids are taken now, and text is read
        // when the coroutine runs.
        viewState = viewState.copy(isSending = true)
        val attachments = viewState.attachments
        val mediaIds = attachments.map { it.mediaId }
        viewModelScope.launch(Dispatchers.IO) {
            val result = messageComposerInteractor.sendMessage(
                receivers,
                viewState.text,
                mediaIds,
            )
            // On Success the sent media leave the keeper before the main-thread callback. A
            // failure keeps them there.
            if (result is Result.Success) {
                composerMediaKeeper.removeMedia(mediaIds)
                withContext(Dispatchers.Main) {
                    onMessageComposed()
                }
            } else if (result is Result.Failure<*>) {
                withContext(Dispatchers.Main) {
                    messageComposedFailed(result)
                }
            }
        }
    }

    open fun processSendingError(error: Error) {
        // An InvalidNumbers error maps to the InvalidNumbers effect, and every other error maps to
        // SentFail.
        when (error is MessageComposerError.InvalidNumbers) {
            true -> InvalidNumbers
            false -> SentFail
        }.also { setViewEffect(it) }
    }

    open fun processScheduledError(error: Error) {
        // always shows the same error
        setViewEffect(ScheduledMessageSendFailed)
    }

    /**
     * Only text, attachments and the sending flag are reset. Receivers, storageLimitExceeded,
     * attachment availability and the keeper's entries stay as they are.
     */
    open fun resetViewState() {
        viewState = viewState.copy(
            text = "",
            attachments = listOf(),
            isSending = false,
        )
    }

    /**
     * One-shot UI events sent through setViewEffect. The data classes carry what the UI needs,
     * such as the uri and item type for the capture app.
     */
    sealed class ComposerViewEffect : Effect {
        object RequestFocus : ComposerViewEffect()
        data class OpenMediaCaptureApp(val uri: Uri, val mediaItemType: MediaItemType) : ComposerViewEffect()
        data class ScanGallery(val mediaFolder: String) : ComposerViewEffect()
        data class ShowMediaError(val error: MediaError) : ComposerViewEffect()
        object SentSuccess : ComposerViewEffect()
        object SentFail : ComposerViewEffect()
        object InvalidNumbers : ComposerViewEffect()
        data class CalleeNotAllowed(val count: Int) : ComposerViewEffect()
        object ScheduledMessageSendSuccess : ComposerViewEffect()
        object ScheduledMessageSendFailed : ComposerViewEffect()
        object SendBulkFailed : ComposerViewEffect()
        data class StartNativeApp(val uri: Uri, val mimetype: String) : ComposerViewEffect()
        data class StartMessagingViewer(val mediaId: String, val mediaItemType: MediaItemType, val hideSharing: Boolean) : ComposerViewEffect()
        object ShowAttachMediaIsUnavailableError : ComposerViewEffect()
    }

    /**
     * The base composer reports templates as disabled, and subclasses may override this.
     */
    open fun isMessagesTemplatesEnabled(): Boolean = false
}
