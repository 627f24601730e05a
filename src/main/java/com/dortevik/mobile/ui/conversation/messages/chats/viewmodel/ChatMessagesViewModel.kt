/*
 * Chat-specific messages view model that opens full-size media in a native viewer and marks the
 * chat thread active or inactive for notifications. openFullMediaViewer checks the mime type, gets
 * a URI through retrieveFullMedia on the IO dispatcher, confirms the file exists, converts it to a
 * content URI and posts either OpenNativeViewer or ShowMediaErrorEffect. Interactor calls go
 * through the base class's messagesInteractor, which is cast to ChatMessagesInteractor when the
 * chat-only download is needed.
 */
package com.dortevik.mobile.ui.conversation.messages.chats.viewmodel

import android.net.Uri

import androidx.core.net.toUri
import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.chat.interactor.ChatMessagesInteractor
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.multimedia.errors.DownloadError
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.mobile.ui.chat.ChatNotificationController
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.BaseMessagesViewModel
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MediaData
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessagesParser
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessagesViewEffect
import com.dortevik.mobile.ui.conversation.multimedia.common.MultimediaHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatMessagesViewModel : BaseMessagesViewModel(
    ChatMessagesInteractor(),
    UserPresenceInteractor()
) {

    override val messageItemsParser: MessagesParser = MessagesParser(true)
    private val notificationController = ChatNotificationController.getInstance()

    /**
     * The cast throws if the base interactor is not a ChatMessagesInteractor, so the constructor
     * passes one.
     */
    private val chatMessagesInteractor: ChatMessagesInteractor
        get() = messagesInteractor as ChatMessagesInteractor

    override fun openFullMediaViewer(mediaData: MediaData) {
        viewModelScope.launch {
            val mimeType = mediaData.fullMedia?.mimeType
            // A null or unsupported mime type stops early with UnsupportedMimeType, so no download
            // is attempted.
            if (mimeType == null || !MultimediaHelper.isIncomimgMimetypeSupported(mimeType)) {
                setViewEffect(MessagesViewEffect.ShowMediaErrorEffect(DownloadError.UnsupportedMimeType))
                return@launch
            }

            // Runs off the main thread, and a null result means there was neither a stored URI nor
            // a successful download.
            val uri = withContext(Dispatchers.IO) { retrieveFullMedia(mediaData) }

            if (uri == null) {
                setViewEffect(MessagesViewEffect.ShowMediaErrorEffect(DownloadError.NoData))
            } else {
                val isFileExists = messagesInteractor.isMediaFileExists(mimeType, uri.toString())

                // A missing file leaves fileUri null, which falls through to the NoData error
                // below.
                val fileUri = if (isFileExists) {
                    messagesInteractor.getContentUriFromFileUri(uri)
                } else null

                val effect = if (fileUri != null) {
                    MessagesViewEffect.OpenNativeViewer(
                        fileUri,
                        mimeType
                    )
                } else {
                    MessagesViewEffect.ShowMediaErrorEffect(DownloadError.NoData)
                }

                setViewEffect(effect)
            }
        }
    }

    /**
     * Prefers the URI already stored on the full media, and downloads by message id only when that
     * URI is absent, mapping any Failure to null.
     */
    suspend fun retrieveFullMedia(mediaData: MediaData): Uri? {
        val url = mediaData.fullMedia?.uri
        if (url != null) {
            val parseUri = url.toUri()
            if (parseUri != null) return parseUri
        }

        val uri = when (val response = chatMessagesInteractor.downloadFullMedia(mediaData.id)) {
            is Result.Success -> response.data
            is Result.Failure -> null
        }
        return uri
    }

    /**
     * Registers the thread id with the notification controller, and does nothing when the thread
     * or its id is null.
     */
    override fun setActiveThread() {
        thread?.threadId?.let {
            notificationController.setActiveChannel(it)
        }
    }

    override fun clearActiveThread() {
        thread?.threadId?.let {
            notificationController.clearActiveChannel(it)
        }
    }
}
