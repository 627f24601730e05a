package com.dortevik.mobile.ui.messagecompose.viewmodel

import com.dortevik.mobile.ui.messaging.multimedia.attachment.AttachmentVO

/**
 * Predicate for detecting AttachmentVO by its mediaID
 */
internal class MediaRemovedFilter(private val media: String) : (AttachmentVO) -> Boolean {
    /**
     * Exact string equality; true selects the attachment carrying this media id.
     */
    override fun invoke(it: AttachmentVO) = it.mediaId == media
}
