/*
 * Forwards an edited attachment and its index unchanged to updateAttachments.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

internal fun BaseComposerViewModel.attachmentUpdated(attachmentIndex: Int, attachment: AttachmentVO) {
    updateAttachments(attachmentIndex, attachment)
}
