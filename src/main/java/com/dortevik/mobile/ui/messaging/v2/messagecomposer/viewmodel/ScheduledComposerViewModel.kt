/*
 * Conversation composer with attachments, built with sending turned off.
 */
package com.dortevik.mobile.ui.messaging.v2.messagecomposer.viewmodel

import com.dortevik.android.asl.messaging.conversation.MessagingAttachmentComposerInteractor
import com.dortevik.android.asl.messaging.conversation.MessagingComposerInteractor

/**
 * Passing false sets isSendingAvailable, replacing the base default of true.
 */
class ScheduledComposerViewModel :
    BaseMessagingComposerViewModel(MessagingComposerInteractor(), MessagingAttachmentComposerInteractor(), false)
