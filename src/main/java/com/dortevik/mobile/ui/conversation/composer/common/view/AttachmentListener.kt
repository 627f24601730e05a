/*
 * Callbacks to open an attachment's media, with an optional error, or to cancel it by media id.
 */
package com.dortevik.mobile.ui.conversation.composer.common.view

import com.dortevik.android.asl.multimedia.errors.MediaError

interface AttachmentListener {

    fun onOpenAttachmentMedia(mediaId: String, error: MediaError?)

    fun onCancelAttachmentMedia(mediaId: String)
}
