/*
 * Drives a message item's media view from the data of the bound message. messageBound reloads only
 * when the new media differs from what is already bound; a message without media just hides the
 * video button. For new media, the view is reset to a placeholder, the type is taken from the full
 * media's mime type, and then either the URI is shown or a placeholder for that type. The video
 * button appears only when thumbnailShown runs with a video type. attach must come before binding,
 * because every view call is skipped while view is null.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import android.net.Uri
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MediaData
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageItemVO
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType

class ThreadMediaItemPresenter : IMessageItemPresenter {

    private var view: IMessageMediaItemView? = null
    private var boundMedia: MediaData? = null
    /**
     * Kept between calls so that a later thumbnailShown call knows whether to show the video
     * button.
     */
    private var mediaItemType = MediaItemType.MEDIA_TYPE_OTHER

    companion object {
        private fun getMediaUri(media: MediaData?): String? {
            // Prefers the thumbnail URI and falls back to the full media URI; returns null when
            // neither exists.
            return media?.thumbnail?.uri ?: media?.fullMedia?.uri
        }
    }

    override fun attach(view: IMessageMediaItemView) {
        this.view = view
    }

    override fun messageBound(message: MessageItemVO) {
        val media = message.mediaData
        if (media != null) {
            // Media equal to the bound media skips the reload and leaves the view as it is.
            if (media != boundMedia) {
                releaseMediaData()
                boundMedia = media
                onNewMediaBound(media)
            }
        } else {
            releaseMediaData()
            // boundMedia was cleared just above, so the next media bind always counts as new.
            onTextMessageBound()
        }
    }

    override fun thumbnailShown() {
        view?.apply {
            val isVideoMedia = mediaItemType == MediaItemType.MEDIA_TYPE_VIDEO
            setVideoButtonVisibility(isVideoMedia)
        }
    }

    private fun onNewMediaBound(media: MediaData) {
        // Resets the view first so the previous item's image and video button are not left showing
        // while the new item loads.
        view?.showDefaultPlaceholder()
        view?.setVideoButtonVisibility(false)
        if (boundMedia?.id == media.id) {
            val uriToLoad = getMediaUri(media)
            mediaItemType = MediaItemType.getMediaItemType(media.fullMedia?.mimeType)
            if (uriToLoad != null) {
                view?.show(mediaItemType, Uri.parse(uriToLoad))
            } else {
                // With no URI there is nothing to load, so thumbnailShown is called directly to
                // set the video button for this type.
                view?.showPlaceholderPreview(mediaItemType)
                thumbnailShown()
            }
        }
    }

    private fun onTextMessageBound() {
        view?.setVideoButtonVisibility(false)
    }

    private fun releaseMediaData() {
        boundMedia = null
    }
}
