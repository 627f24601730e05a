package com.dortevik.mobile.ui.messaging.multimedia.attachment

import com.dortevik.android.asl.messagecompose.domain.ComposerAttachmentError

/**
 * Callbacks from composer attachment tiles; each call names the media by its mediaId.
 */
interface AttachmentListener {
    fun onCancelAttachmentMedia(mediaId: String)

    /**
     * Manage to open already sended media or could have error
     */
    fun onOpenAttachmentMedia(mediaId: String, error: ComposerAttachmentError?)
}
