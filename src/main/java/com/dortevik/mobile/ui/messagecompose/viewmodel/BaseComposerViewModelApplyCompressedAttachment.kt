package com.dortevik.mobile.ui.messagecompose.viewmodel

import com.dortevik.mobile.ui.messaging.multimedia.attachment.AttachmentVO

/**
 * Replaces the attachment at the given index with the compressed one
 */
fun BaseComposerViewModel.applyCompressedAttachment(attachmentIndex: Int, attachment: AttachmentVO) {
    // The index is passed to updateAttachments without any check here.
    updateAttachments(attachmentIndex, attachment)
}
