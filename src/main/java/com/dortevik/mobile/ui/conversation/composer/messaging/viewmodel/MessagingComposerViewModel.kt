/*
 * A conversation composer wired with the messaging composer and attachment interactors, so media
 * can open in the internal viewer.
 */
package com.dortevik.mobile.ui.conversation.composer.messaging.viewmodel

import com.dortevik.android.asl.messaging.conversation.MessagingAttachmentComposerInteractor
import com.dortevik.android.asl.messaging.conversation.MessagingComposerInteractor

class MessagingComposerViewModel : BaseMessagingComposerViewModel(MessagingComposerInteractor(), MessagingAttachmentComposerInteractor())
