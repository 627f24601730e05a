/*
 * Keeps the state of a message composer (text, attachments, whether receivers are set, and whether
 * a send is running) and emits one-off effects for the screen. Attachments start from a picked or
 * captured Uri; the attachments interactor's flow is collected, and the internal on-media
 * callbacks update each item in both composerMediaKeeper and viewState.attachments, matched by
 * media id. Sending reads the attachment ids and receivers and calls the messaging interactor on
 * IO, then emits an effect on Main. setupReceivers must run before any attachment is added or any
 * message is sent, because receivers is lateinit.
 */
package com.dortevik.mobile.ui.messagecompose.viewmodel

import android.net.Uri
import androidx.annotation.CallSuper
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messagecompose.domain.BaseAttachmentComposeInteractor
import com.dortevik.android.asl.messagecompose.domain.BaseMessagingComposeInteractor
import com.dortevik.android.asl.messagecompose.domain.ComposerAttachmentError
import com.dortevik.android.asl.messaging.conversation.MessageComposerError
import com.dortevik.android.asl.multimedia.MultimediaSupportMimetypes
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType
import com.dortevik.mobile.ui.messaging.multimedia.attachment.AttachmentVO
import com.dortevik.mobile.ui.messaging.multimedia.presenter.ComposerMediaData
import com.dortevik.mobile.ui.messaging.multimedia.presenter.ComposerMediaKeeper
import com.dortevik.mobile.ui.messaging.multimedia.presenter.IComposerMediaKeeper
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A null attachmentsInteractor turns off every attachment feature, since each attachment entry
 * point first checks areAttachmentsAvailable.
 */
open class BaseComposerViewModel(
    private val messagingInteractor: BaseMessagingComposeInteractor,
    internal val attachmentsInteractor: BaseAttachmentComposeInteractor?,
    val isSendingAvailable: Boolean,
    val isScheduledSendingAvailable: Boolean
) : BaseViewModel<PendingMessageViewState>() {

    /**
     * Read by mediaFileSelected, messageComposed and messageScheduled; reading it before
     * setupReceivers throws UninitializedPropertyAccessException.
     */
    protected lateinit var receivers: List<String>

    /**
     * Holds the state, mimetype and Uris for each attachment, next to viewState.attachments.
     * Entries are keyed by local id until onMediaUploaded moves them to the server id.
     */
    internal val composerMediaKeeper: IComposerMediaKeeper = ComposerMediaKeeper()

    /**
     * Set by handleRecordNewMedia when a capture file is created, and used and cleared once by
     * mediaFileCaptured.
     */
    private var mediaCapturedUri: Uri? = null

    init {
        setViewState(
            PendingMessageViewState(
                text = TEXT_EMPTY,
                attachments = emptyList(),
                hasReceivers = false,
                isSending = false
            )
        )
    }

    fun checkFocusBehaviour(isFocusShouldBeRequested: Boolean) {
        if (isFocusShouldBeRequested) setViewEffect(ComposerViewEffect.RequestFocus)
    }

    /**
     * An empty list still sets the lateinit field, but it leaves hasReceivers false.
     */
    open fun setupReceivers(receivers: List<String>) {
        this.receivers = receivers
        setViewState(
            viewState.copy(
                hasReceivers = receivers.isNotEmpty()
            )
        )
    }

    /**
     * The state update runs in a coroutine on viewModelScope, not directly in this call.
     */
    open fun messageTextChanged(messageInput: CharSequence) {
        viewModelScope.launch {
            setViewState(viewState.copy(text = messageInput.toString()))
        }
    }

    fun areAttachmentsAvailable(): Boolean = attachmentsInteractor != null

    /**
     * The Uri is cleared before it is added, so a repeated call with no new capture does nothing.
     * mediaFileSelected starts its own coroutine, so ScanGallery can be emitted before the file
     * has been added.
     */
    fun mediaFileCaptured() {
        if (areAttachmentsAvailable()) {
            viewModelScope.launch {
                mediaCapturedUri?.let { mediaUri ->
                    mediaCapturedUri = null
                    mediaFileSelected(mediaUri)
                    attachmentsInteractor?.getMediaFolder()?.let { mediaFolder ->
                        setViewEffect(ComposerViewEffect.ScanGallery(mediaFolder))
                    }
                }
            }
        }
    }

    /**
     * A null Uri is ignored. The interactor's flow is collected in viewModelScope, so the
     * collection stops when the view model is cleared.
     */
    fun mediaFileSelected(mediaFileUri: Uri?) {
        if (areAttachmentsAvailable() && mediaFileUri != null) {
            viewModelScope.launch {
                attachmentsInteractor
                    ?.addMediaFile(mediaFileUri, receivers = receivers)
                    ?.collect(MediaFileSelectedCollector(this@BaseComposerViewModel))
            }
        }
    }

    /**
     * The media is deleted only locally and marked as failed in the keeper. The on-screen item
     * gets the ERROR state only if it is still in the list; a cancelled item gives index -1 and is
     * skipped.
     */
    internal suspend fun onMediaError(localId: String, error: ComposerAttachmentError) {
        attachmentsInteractor?.deleteMediaLocally(listOf(localId))
        withContext(Dispatchers.IO) {
            composerMediaKeeper.updateError(localId, error)
        }
        getAttachmentIndex(localId).takeIf { it >= 0 }?.let { i ->
            val changedAttachment = viewState.attachments[i].copy(
                mediaState = ComposerMediaData.MediaState.ERROR,
                error = error
            )
            updateAttachments(i, changedAttachment)
        }
    }

    internal suspend fun onMediaCompressed(localId: String, compressedUri: Uri) {
        withContext(Dispatchers.IO) {
            // If the keeper has no entry to update, the media is deleted through the interactor
            // and the view is left as it is.
            if (!composerMediaKeeper.updateMediaDataWithFullMediaUri(
                    localId,
                    ComposerMediaData.MediaState.COMPRESSED,
                    compressedUri
                )
            ) {
                deleteMedia(listOf(localId))
                return@withContext
            }
            // The index is looked up on Main, where the list changes, so it matches the list it
            // is set in.
            withContext(Dispatchers.Main) {
                getAttachmentIndex(localId)
                    .takeIf { it >= 0 }
                    ?.let { i ->
                        val changedAttachment = viewState.attachments[i].copy(
                            mediaState = ComposerMediaData.MediaState.COMPRESSED
                        )
                        updateAttachments(i, changedAttachment)
                    }
            }
        }
    }

    internal suspend fun onMediaUploaded(localId: String, serverId: String) {
        withContext(Dispatchers.IO) {
            // The keeper entry is moved from the local id to serverId before its state is set, so
            // the second update must use serverId; if either step fails, the media is deleted by
            // serverId.
            if (!composerMediaKeeper.updateMediaId(localId, serverId) ||
                !composerMediaKeeper.updateMediaState(
                    serverId,
                    ComposerMediaData.MediaState.UPLOADED
                )
            ) {
                deleteMedia(listOf(serverId))
                return@withContext
            }
            withContext(Dispatchers.Main) {
                // The item is found by its local id and its mediaId becomes serverId. For example,
                // local "L1" uploaded as "S9" is sent as "S9", and later lookups by "L1" no longer
                // find it.
                getAttachmentIndex(localId).takeIf { it >= 0 }?.let { i ->
                    val changedAttachment = viewState.attachments[i].copy(
                        mediaId = serverId,
                        mediaState = ComposerMediaData.MediaState.UPLOADED
                    )
                    updateAttachments(i, changedAttachment)
                }
            }
        }
    }

    internal suspend fun onMediaThumbnailReady(localId: String, thumbnailUri: Uri) {
        withContext(Dispatchers.IO) {
            if (!composerMediaKeeper.updateMediaDataWithThumbnailUri(
                    localId,
                    ComposerMediaData.MediaState.THUMBNAIL_READY,
                    thumbnailUri
                )
            ) {
                // Unlike compression and upload, a failed update here just stops, without deleting
                // anything.
                return@withContext
            }
            composerMediaKeeper.getMediaData(localId)?.let { mediaData ->
                withContext(Dispatchers.Main) {
                    // The index is looked up by the id in the keeper's record, and the item type
                    // is worked out again from the stored mimetype.
                    getAttachmentIndex(mediaData.id).takeIf { it >= 0 }?.let { i ->
                        val changedAttachment = viewState.attachments[i].copy(
                            mediaItemType = MediaItemType.getMediaItemType(mediaData.mimetype),
                            thumbnailUri = thumbnailUri,
                            mediaState = ComposerMediaData.MediaState.THUMBNAIL_READY
                        )
                        updateAttachments(i, changedAttachment)
                    }
                }
            }
        }
    }

    internal fun onLocalMediaData(mediaUri: Uri, localId: String, mimeType: String) {
        composerMediaKeeper.addMedia(
            localId,
            ComposerMediaData.MediaState.STARTED,
            mimeType
        )
        // Until a thumbnail arrives, the original media Uri is shown as the thumbnail;
        // onMediaThumbnailReady replaces it. The new item is appended with no check for an
        // existing entry with the same id.
        val attachmentToAdd = AttachmentVO(
            mediaId = localId,
            mediaItemType = MediaItemType.getMediaItemType(mimeType),
            thumbnailUri = mediaUri,
            mediaState = ComposerMediaData.MediaState.STARTED,
            error = null
        )
        viewState.attachments.toMutableList().apply {
            add(attachmentToAdd)
        }.also {
            updateAttachments(it)
        }
    }

    /**
     * Returns -1 when no item matches, which is why every caller filters with takeIf { it >= 0 }.
     */
    private fun getAttachmentIndex(attachmentLocalId: String): Int =
        viewState.attachments.indexOfFirst { it.mediaId == attachmentLocalId }

    /**
     * Does nothing when attachments are turned off.
     */
    private suspend fun deleteMedia(mediaIds: List<String>) {
        if (areAttachmentsAvailable()) {
            attachmentsInteractor?.deleteMedia(mediaIds)
        }
    }

    /**
     * Every change to the attachment list goes through this method, so an override sees each add,
     * change and removal.
     */
    open fun updateAttachments(newAttachments: List<AttachmentVO>) {
        setViewState(viewState.copy(attachments = newAttachments))
    }

    /**
     * The index must be in range, or set throws IndexOutOfBoundsException; callers pass only
     * indexes they have just looked up.
     */
    internal fun updateAttachments(attachmentIndex: Int, attachment: AttachmentVO) {
        viewState.attachments.toMutableList().apply {
            set(attachmentIndex, attachment)
        }.also(::updateAttachments)
    }

    fun attachmentMediaClicked(mediaId: String) {
        if (areAttachmentsAvailable()) {
            // The keeper record is read on the calling thread and may be null. The record and the
            // id are passed to the two-argument overload, which runs on IO.
            val mediaData = composerMediaKeeper.getMediaData(mediaId)
            viewModelScope.launch(Dispatchers.IO) {
                this@BaseComposerViewModel.attachmentMediaClicked(mediaData, mediaId)
            }
        }
    }

    fun mediaCancelled(mediaId: String) {
        if (areAttachmentsAvailable()) {
            // The keeper entry and the local file are removed on IO first; the on-screen item is
            // then removed on Main, where the list is changed.
            viewModelScope.launch(Dispatchers.IO) {
                composerMediaKeeper.removeMedia(mediaId)
                attachmentsInteractor?.deleteMediaLocally(listOf(mediaId))
                withContext(Dispatchers.Main) {
                    onMediaRemoved(mediaId)
                }
            }
        }
    }

    /**
     * Removes every item with this id, and does nothing if there is none.
     */
    internal fun onMediaRemoved(mediaId: String) {
        viewState.attachments.toMutableList().apply {
            removeAll { it.mediaId == mediaId }
        }.also(::updateAttachments)
    }

    fun takePhotoClicked() {
        handleRecordNewMedia(MultimediaSupportMimetypes.Image.JPEG)
    }

    fun takeVideoClicked() {
        handleRecordNewMedia(MultimediaSupportMimetypes.Video.MP4)
    }

    /**
     * The item type comes from the requested mime type. A null Uri from the interactor becomes a
     * FailedToCreateNewFile error, and no Uri is stored.
     */
    private fun handleRecordNewMedia(mediaType: String) {
        if (!areAttachmentsAvailable()) {
            return
        }
        viewModelScope.launch {
            val photoUri: Uri? = attachmentsInteractor?.createNewMediaFile(mediaType)
            photoUri?.let {
                mediaCapturedUri = it
                setViewEffect(
                    ComposerViewEffect.OpenMediaCaptureApp(
                        uri = photoUri,
                        mediaItemType = MediaItemType.getMediaItemType(mediaType)
                    )
                )
            } ?: setViewEffect(ComposerViewEffect.MediaError(ComposerAttachmentError.FailedToCreateNewFile))
        }
    }

    fun messageScheduled(delay: Long) {
        // isSending is set before the coroutine starts, so the screen shows the send at once.
        setViewState(viewState.copy(isSending = true))
        // The ids are taken at call time, so attachments added later are not part of this message.
        val mediaIds = viewState.attachments.map { attachmentsVO: AttachmentVO -> attachmentsVO.mediaId }
        viewModelScope.launch(Dispatchers.IO) {
            // A result that is neither Success nor Failure emits no effect and leaves isSending
            // true.
            messagingInteractor.sendScheduledMessage(receivers, viewState.text, mediaIds, delay).let { result ->
                if (result is Result.Success) {
                    composerMediaKeeper.removeMedia(mediaIds) // removing only locally
                    withContext(Dispatchers.Main) {
                        setViewEffect(ComposerViewEffect.ScheduledMessageSendSuccess)
                    }
                } else if (result is Result.Failure) {
                    withContext(Dispatchers.Main) {
                        processScheduledError(result.error)
                    }
                }
            }
        }
    }

    /**
     * isSending is not set back to false here, whether the send succeeds or fails; resetViewState
     * clears it.
     */
    fun messageComposed() {
        val mediaIds = viewState.attachments.map { it.mediaId }
        setViewState(viewState.copy(isSending = true))
        viewModelScope.launch(Dispatchers.IO) {
            messagingInteractor.sendMessage(
                receivers = receivers,
                text = viewState.text,
                mediaIds = mediaIds
            ).let { result ->
                if (result is Result.Success) {
                    composerMediaKeeper.removeMedia(mediaIds) // removing only locally
                    withContext(Dispatchers.Main) {
                        setViewEffect(ComposerViewEffect.SentSuccess)
                    }
                } else if (result is Result.Failure) {
                    withContext(Dispatchers.Main) {
                        processSendingError(result.error)
                    }
                }
            }
        }
    }

    /**
     * Every error currently gives ScheduledMessageSendFailed; subclasses can override this to map
     * specific errors.
     */
    open fun processScheduledError(error: Error) {
        when (error) {
            else -> {
                setViewEffect(ComposerViewEffect.ScheduledMessageSendFailed)
            }
        }
    }

    @CallSuper
    open fun processSendingError(error: Error) {
        when (error) {
            is MessageComposerError.InvalidNumbers -> {
                setViewEffect(ComposerViewEffect.InvalidNumbers)
            }
            else -> {
                setViewEffect(ComposerViewEffect.SentFail)
            }
        }
    }

    /**
     * Receivers and hasReceivers stay as they are, and composerMediaKeeper is not cleared here.
     */
    @CallSuper
    open fun resetViewState() {
        setViewState(
            viewState.copy(
                text = TEXT_EMPTY,
                attachments = emptyList(),
                isSending = false
            )
        )
    }

    /**
     * Defaults to false; subclasses can override it to turn templates on.
     */
    open fun isMessagesTemplatesEnabled(): Boolean = false

    /**
     * The private constructor means only the nested types can be effects of this kind.
     */
    sealed class ComposerViewEffect private constructor() : Effect {
        object SentSuccess : ComposerViewEffect()
        object SentFail : ComposerViewEffect()
        object ScheduledMessageSendSuccess : ComposerViewEffect()
        object ScheduledMessageSendFailed : ComposerViewEffect()
        object InvalidNumbers : ComposerViewEffect()
        object RequestFocus : ComposerViewEffect()
        data class CalleeNotAllowed(val count: Int) : ComposerViewEffect()
        data class OpenMediaCaptureApp(val uri: Uri, val mediaItemType: MediaItemType) : ComposerViewEffect()
        data class ScanGallery(val mediaFolder: String) : ComposerViewEffect()
        data class MediaError(val error: ComposerAttachmentError) : ComposerViewEffect()
        data class StartCustomViewer(val mediaId: String, val mediaItemType: MediaItemType, val hideSharing: Boolean) : ComposerViewEffect()
        data class StartNativeApp(val uri: Uri, val mimetype: String) : ComposerViewEffect()
    }

    private companion object {
        private const val TEXT_EMPTY = ""
    }
}
