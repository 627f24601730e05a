/*
 * Standard conversation composer that supports attachments, with sending left at its default.
 */
package com.dortevik.mobile.ui.messaging.v2.messagecomposer.viewmodel

import com.dortevik.android.asl.messaging.conversation.MessagingAttachmentComposerInteractor
import com.dortevik.android.asl.messaging.conversation.MessagingComposerInteractor

class MessagingComposerViewModel :
    BaseMessagingComposerViewModel(MessagingComposerInteractor(), MessagingAttachmentComposerInteractor())
