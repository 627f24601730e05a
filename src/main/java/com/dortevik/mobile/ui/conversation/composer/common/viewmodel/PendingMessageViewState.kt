/*
 * Immutable snapshot of a pending message: its text, attachments, and flags for receivers,
 * sending, media attaching and storage limits.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class PendingMessageViewState(
    val text: String,
    val attachments: List<AttachmentVO>,
    val hasReceivers: Boolean,
    val isSending: Boolean,
    val isAttachMediaAvailable: Boolean,
    val storageLimitExceeded: Boolean
) : ViewState
