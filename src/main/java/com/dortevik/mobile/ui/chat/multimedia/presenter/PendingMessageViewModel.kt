/*
 * Holds the state of a chat message being composed (its text, attached media and a sending flag)
 * and publishes every change as a new PendingMessageData on a StateFlow. Selecting or capturing
 * media starts a coroutine that replaces any earlier attachment, registers the item in
 * ComposerMediaKeeper as STARTED, uploads it through the chat manager and records the result; a
 * successful upload then fetches a thumbnail. Sending checks the current snapshot, passes only
 * UPLOADED media ids to the chat manager, and clears the text and sent media on success. Camera
 * capture takes two calls in order: createNewMediaFile stores a target Uri in a field, then
 * newMediaFileCaptured uploads it.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.chat.models.ChatMediaRemoteDomainModel
import com.dortevik.android.asl.chat.models.ChatMessageDomainModel
import com.dortevik.android.asl.chat.models.ChatUploadResultDataModel
import com.dortevik.android.asl.chat.repository.IChatManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.multimedia.MultimediaSupportMimetypes
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.CollectionUtils
import com.dortevik.mobile.ui.chat.multimedia.MediaItemType
import com.dortevik.mobile.ui.chat.multimedia.MultimediaHelper
import com.dortevik.mobile.ui.chat.multimedia.errors.AddMediaError
import com.dortevik.mobile.ui.chat.multimedia.presenter.ComposerMediaData.MediaState
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class PendingMessageViewModel : ViewModel() {
    /**
     * The manager is looked up once per ViewModel, and the cast throws ClassCastException if the
     * registered object is not an IChatManager.
     */
    private val chatManager: IChatManager = ServiceManager.getInstance().getManagerV2("mattermost_chat") as IChatManager
    /**
     * The keeper holds the attachment list; the flow only changes when a snapshot is rebuilt from
     * getMediaData(), so each keeper change needs a following flow update before the UI sees it.
     */
    private val composerMediaKeeper = ComposerMediaKeeper()
    /**
     * Set by createNewMediaFile and read and cleared by newMediaFileCaptured.
     */
    private var mRecordNewMediaUri: Uri? = null

    private val pendingMessageStateFlowImpl:MutableStateFlow<PendingMessageData> = MutableStateFlow(
        PendingMessageData("", arrayListOf(), false))
    val pendingMessageStateFlow: StateFlow<PendingMessageData> = pendingMessageStateFlowImpl

    /**
     * PendingMessageData is a plain class, so equality is by reference and each new instance built
     * by update is emitted even when its values are the same.
     */
    class PendingMessageData(val text: String, val attachments: List<ComposerMediaData>, val isSending: Boolean) {
        val isSendMessagePossible: Boolean
            get() {
                // Example: text "  " with no attachments gives false, and text "hi" with one
                // STARTED attachment stays false until that item becomes UPLOADED.
                if (isSending) return false
                if (text.trim().isEmpty() && attachments.isEmpty()) return false
                for (item in attachments) {
                    if (item.state != ComposerMediaData.MediaState.UPLOADED) return false
                }

                return true
            }
    }

    /**
     * uri is null for media types other than image and video, or when the chat manager returns no
     * Uri.
     */
    class NewMediaFileData(val uri: Uri?, val mimetype: MediaItemType)

    private fun updateUploadFileData(
        localId: String,
        data: ChatUploadResultDataModel?
    ): ComposerMediaData? {
        /**
         * A null upload payload counts as a failure; the null result makes the caller delete the
         * media.
         */
        if (data == null) {
            return null
        }
        /**
         * The apply block runs only when the keeper returns an item, and the state set here is set
         * to UPLOADED again once the thumbnail arrives.
         */
        return composerMediaKeeper.updateMediaId(localId, data.mattermostFileId)?.apply {
            setMimeType(data.mimetype)
            state = ComposerMediaData.MediaState.UPLOADED
        }
    }

    private fun setUploadFileError(
        localId: String,
        errorState: ComposerMediaData.MediaState
    ): ComposerMediaData?
    {
        return composerMediaKeeper.updateMediaState(localId, errorState)
    }

    /**
     * Called when EnterpriseChat media (from recent taken photo, media gallery, or from other external sources) has been selected
     * @param uri Uri of image or video which has been selected
     * @param channelId ChannelId of current active channel
     * @return error if uri or channelId are empty, NO_ERROR otherwise
     */
    fun onMediaFileSelected(uri: Uri?, channelId: String): AddMediaError {
        // Both checks return at once; the upload outcome reaches callers only through the state
        // flow, never through this return value.
        if (uri == null) {
            return AddMediaError.INVALID_FILE_DATA
        }
        if (channelId.isEmpty()) {
            return AddMediaError.INVALID_CHANNEL
        }
        // The coroutine keeps running after NO_ERROR is returned and is cancelled only with the
        // ViewModel.
        viewModelScope.launch {
            // A random local id marks the item until the upload result arrives.
            val mediaId = UUID.randomUUID().toString()
            val currentMedia = composerMediaKeeper.getMediaData()
            // Only the first current item is removed, so the composer keeps a single attachment
            // per selection.
            if (!CollectionUtils.isNullOrEmpty(currentMedia)) {
                //if user add multiple media, remove previous before add a new one
                mediaCancelled(currentMedia.first())
            }
            composerMediaKeeper.addMedia(mediaId, ComposerMediaData.MediaState.STARTED, "")

            // This first emission shows the STARTED item before the upload suspends.
            pendingMessageStateFlowImpl.update {
                PendingMessageData(it.text, composerMediaKeeper.getMediaData(), it.isSending)
            }
            // While this suspends, mediaCancelled() can clear the keeper, so the later keeper
            // calls may find no item for mediaId.
            val uploadMediaResult = chatManager.uploadMedia(channelId, uri)
            // A Failure keeps the item in UPLOAD_ERROR state when the keeper returns it; only a
            // null result (null payload, item not found, or another Result type) leads to
            // deletion.
            val resultMediaData:ComposerMediaData? = when (uploadMediaResult) {
                is Result.Success<ChatUploadResultDataModel> -> {
                    updateUploadFileData(mediaId, uploadMediaResult.data)
                }
                is Result.Failure -> {
                    setUploadFileError(mediaId, ComposerMediaData.MediaState.UPLOAD_ERROR)
                }
                else -> null
            }

            //if something went wrong, delete the media
            if (resultMediaData == null) {
                deleteMedia(listOf(mediaId))
            }

            pendingMessageStateFlowImpl.update {
                PendingMessageData(it.text, composerMediaKeeper.getMediaData(), it.isSending)
            }
            // A thumbnail is requested only for UPLOADED items, using the id of the item the
            // keeper returned.
            if (resultMediaData?.state == ComposerMediaData.MediaState.UPLOADED ) {
                //media is uploaded here, request a thumbnail for this media
                getMediaThumbnail(channelId, resultMediaData.id)
            }
        }
        return AddMediaError.NO_ERROR
    }

    /**
     * Fetched thumbnail file for especified mediaId, this function is called after a media uploading is completed
     * @param channelId channelId of active channel
     * @param mediaId id of media which we want to get a thumbnail
     */
    private fun getMediaThumbnail(channelId:String, mediaId:String) {
        // Runs in its own coroutine; a Failure or a null payload leaves the Uri null and the
        // mimetype empty.
        viewModelScope.launch {
            var thumbnailUri:Uri? = null
            var mediaMimetype:String = ""
            when (val thumbnailResult = chatManager.getThumbnail(mediaId)) {
                is Result.Success<ChatMediaRemoteDomainModel> -> {
                    val mediaDomainModel = thumbnailResult.data
                    if (mediaDomainModel != null) {
                        thumbnailUri = mediaDomainModel.mediaFileUri
                        mediaMimetype = mediaDomainModel.mimetype ?:""
                    }
                }
                is Result.Failure -> {}
            }

            // Called on every outcome, including failures, with whatever Uri and mimetype were
            // found.
            onMediaThumbnailReady(mediaId, thumbnailUri, mediaMimetype)
        }
    }

    /**
     * Tries to send a message to the chat.
     * @param channelId ID of channel where message will be sent.
     *
     * @return Success object with created Message
     */
    suspend fun messageComposed(channelId: String): Result<List<ChatMessageDomainModel>> {
        // Rejects the send with IncorrectDataError without changing any state.
        if (!pendingMessageStateFlowImpl.value.isSendMessagePossible) {
            //don't allow try to send a message when is not possible
            return Result.Failure(Error.IncorrectDataError)
        }

        logSendMessageAttempt(channelId)
        ASLog.d("EnterpriseChat: message composed")

        //trim 'message' argument to remove spaces at the start and end
        val messageStr = pendingMessageStateFlowImpl.value.text
        val message = messageStr.trim { it <= ' ' }
        // Ids are read before the sending flag is set, so media added after this point is not sent
        // and stays in the keeper.
        val mediaIds = composerMediaKeeper.getMediaIds(MediaState.UPLOADED)
        // The send runs in viewModelScope, so it finishes and updates state even if the caller's
        // coroutine is cancelled while awaiting.
        return viewModelScope.async {
            // With isSending true, isSendMessagePossible returns false, which blocks a second
            // send.
            pendingMessageStateFlowImpl.update {
                PendingMessageData(it.text, it.attachments, true)
            }
            val sendingResult = chatManager.sendMessage(channelId, message, mediaIds)
            when (sendingResult) {
                is Result.Success<List<ChatMessageDomainModel>> -> {
                    // Only the ids that were sent are removed, and the text is reset to empty.
                    composerMediaKeeper.removeMedia(mediaIds)
                    pendingMessageStateFlowImpl.update {
                        PendingMessageData("", composerMediaKeeper.getMediaData(), false)
                    }
                }

                else -> {
                    // On any non-success the text and attachments stay so the user can retry.
                    pendingMessageStateFlowImpl.update {
                        PendingMessageData(it.text, it.attachments, false)
                    }
                }
            }
            sendingResult
        }.await()
    }

    /**
     * Called when thumbnail for a media is fetched
     * @param mediaId Id of media
     * @param mediaThumbnailUri Thumbnail uri
     * @param mediaMime mimetype of the new thumbnail
     */
    private fun onMediaThumbnailReady(mediaId: String, mediaThumbnailUri: Uri?, mediaMime: String) {
        // When the keeper returns false, deleteMedia runs for that id and the flow is not updated.
        val needToDeleteFile = !composerMediaKeeper.updateMediaDataWithThumbnailUri(mediaId, ComposerMediaData.MediaState.UPLOADED, mediaThumbnailUri);
        if (needToDeleteFile) {
            deleteMedia(listOf(mediaId))
            return
        }
        pendingMessageStateFlowImpl.update {
            PendingMessageData(it.text, composerMediaKeeper.getMediaData(), it.isSending)
        }
    }

    /**
     * Removes a single media item from the composer
     */
    private fun mediaCancelled(mediaItem: ComposerMediaData) {
        // The keeper is changed without a flow update; onMediaFileSelected emits right after
        // calling this.
        composerMediaKeeper.removeMedia(mediaItem.id)
        // STARTED or error items are only dropped from the keeper, and deleteMedia is called just
        // for UPLOADED ones.
        if (mediaItem.state == MediaState.UPLOADED) {
            deleteMedia(listOf(mediaItem.id))
        }
    }

    /**
     * Called when media composer has been cancelled
     */
    fun mediaCancelled() {
        viewModelScope.launch {
            // Both id lists are read before removeAllMedia empties the keeper.
            val mediaToRemove = composerMediaKeeper.getMediaIds(MediaState.UPLOADED)
            val mediaWithErrors = composerMediaKeeper.getMediaIds(MediaState.UPLOAD_ERROR)
            composerMediaKeeper.removeAllMedia()
            pendingMessageStateFlowImpl.update {
                PendingMessageData(it.text, composerMediaKeeper.getMediaData(), it.isSending)
            }
            deleteMedia(mediaToRemove)
            // Items in UPLOAD_ERROR state go to deleteMediaLocally instead of deleteMedia.
            deleteMediaLocally(mediaWithErrors)
        }
    }

    fun messageTextChanged(messageInput:CharSequence) {
        viewModelScope.launch {
            pendingMessageStateFlowImpl.update {
                // The text is stored untrimmed; trimming happens only when sending.
                PendingMessageData(messageInput.toString(), it.attachments, it.isSending)
            }
        }
    }

    private suspend fun createNewMediaFile(mimetype: String): NewMediaFileData {
        // The Uri is stored in the field before returning so newMediaFileCaptured can use it
        // later.
        mRecordNewMediaUri = chatManager.createNewMediaFile(mimetype)
        return NewMediaFileData(mRecordNewMediaUri, MultimediaHelper.getMediaItemType(mimetype))
    }

    suspend fun createNewMediaFile(mediaType: MediaItemType): NewMediaFileData {
        var mimetype = ""
        // Types other than image and video get an empty mimetype and a result with a null Uri,
        // without calling the chat manager.
        if (mediaType == MediaItemType.MEDIA_TYPE_IMAGE) {
            mimetype = MultimediaSupportMimetypes.Image.JPEG
        } else if (mediaType == MediaItemType.MEDIA_TYPE_VIDEO) {
            mimetype = MultimediaSupportMimetypes.Video.MP4
        }

        if (mimetype.isNotEmpty()) {
            return createNewMediaFile(mimetype)
        }
        return NewMediaFileData(null, mediaType)
    }

    fun newMediaFileCaptured(channelId: String): AddMediaError {
        // Without a previous successful createNewMediaFile the Uri is null and this returns
        // INVALID_FILE_DATA; the field is cleared either way, so a repeated call fails the same
        // way.
        val result = onMediaFileSelected(mRecordNewMediaUri, channelId)
        mRecordNewMediaUri = null
        return result
    }

    private fun deleteMedia(mediaIds:List<String>) {

    }

    private fun deleteMediaLocally(mediaIds:List<String>) {

    }

    private fun logSendMessageAttempt(channelId:String) {

    }
}
