/*
 * Drives one chat message row: when a message with media is bound, it records the media id, shows
 * a placeholder and loads the thumbnail through the chat manager in a coroutine, then tells the
 * attached view what to show. attach must be called before messageBound or thumbnailShown, since
 * both use the lateinit view. The bound id and media type are shared between the binding path and
 * the coroutine, which drops its result if a different media was bound in the meantime.
 */
package com.dortevik.mobile.ui.chat.messages

import android.net.Uri
import com.dortevik.android.asl.chat.repository.IChatManager
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.mobile.ui.chat.ChatMessageVO
import com.dortevik.mobile.ui.chat.multimedia.MediaItemType
import com.dortevik.mobile.ui.chat.multimedia.MultimediaHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MessageItemPresenter(private val coroutineScope: CoroutineScope) : IMessageItemPresenter {

    companion object {
        private const val LOG_TAG = "MessageItemPresenter: "
    }

    private lateinit var mView: IMessageItemView

    /**
     * Media id this row currently shows; null for text messages or after release, so rebinding the
     * same id skips reloading.
     */
    private var mBoundMediaId: String? = null
    private var mMediaItemType: MediaItemType? = null

    override fun attach(view: IMessageItemView) {
        mView = view
    }

    override fun messageBound(message: ChatMessageVO) {
        val messageMediaId = message.mediaId

        if (!messageMediaId.isNullOrEmpty()) {
            // Rebinding the same media id keeps the current thumbnail and type instead of starting
            // another load.
            if (messageMediaId != mBoundMediaId) {
                releaseMediaData()
                mBoundMediaId = messageMediaId
                onNewMediaBound(messageMediaId)
            }
        } else {
            releaseMediaData()
            onTextMessageBound()
        }
    }

    override fun thumbnailShown() {
        // The video button appears only once the loaded type is video; until a thumbnail load
        // succeeds the type is null, so it stays hidden.
        mView.setVideoButtonVisibility(mMediaItemType == MediaItemType.MEDIA_TYPE_VIDEO)
    }

    private fun onNewMediaBound(mediaId: String) {
        mView.showDefaultPlaceholder()
        mView.setVideoButtonVisibility(false)
        coroutineScope.launch {
            val chatManager = ServiceManager.getInstance().getManagerV2("mattermost_chat") as IChatManager
            val getChatThumbResult = chatManager.getThumbnail(mediaId)

            // Another media may have been bound while the thumbnail was loading
            if (mediaId != mBoundMediaId) {
                return@launch
            }

            when (getChatThumbResult) {
                is Result.Success -> {
                    val thumbData = getChatThumbResult.data
                    val mediaUri: Uri? = thumbData?.mediaFileUri
                    // A missing mimetype becomes an empty string before the type lookup.
                    val mediaType: String = thumbData?.mimetype ?: ""
                    mMediaItemType = MultimediaHelper.getMediaItemType(mediaType)
                    if (mediaUri == null) {
                        mView.showPlaceholderPreview(mMediaItemType)
                    } else {
                        mView.show(mMediaItemType, mediaUri)
                    }
                }
                is Result.Failure -> {
                    releaseMediaData()
                }
                else -> {
                    releaseMediaData()
                }
            }
        }
    }

    private fun onTextMessageBound() {
        mView.setVideoButtonVisibility(false)
    }

    private fun releaseMediaData() {
        mBoundMediaId = null
        mMediaItemType = null
    }
}
