/*
 * Holds the draft text and attachments, plus flags for whether receivers are set and whether a
 * send is in progress.
 */
package com.dortevik.mobile.ui.messagecompose.viewmodel

import com.dortevik.mobile.ui.messaging.multimedia.attachment.AttachmentVO
import com.dortevik.mobile.viewmodelutils.ViewState

data class PendingMessageViewState(
    val text: String,
    val attachments: List<AttachmentVO>,
    val hasReceivers: Boolean,
    val isSending: Boolean
) : ViewState
