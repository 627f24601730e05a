/*
 * Uses the same interactors as the conversation composer but passes false as isSendingAvailable to
 * the base composer.
 */
package com.dortevik.mobile.ui.conversation.composer.messaging.viewmodel

import com.dortevik.android.asl.messaging.conversation.MessagingAttachmentComposerInteractor
import com.dortevik.android.asl.messaging.conversation.MessagingComposerInteractor

class ScheduledComposerViewModel : BaseMessagingComposerViewModel(MessagingComposerInteractor(), MessagingAttachmentComposerInteractor(), false)
