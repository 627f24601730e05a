/*
 * Shared base for the messaging composer view models. It passes the message and optional
 * attachment interactors to BaseComposerViewModel, with a sending flag that defaults to true. It
 * also passes whether the scheduled-messages feature toggle is on at construction time, and
 * answers the template check through its own template interactor.
 */
package com.dortevik.mobile.ui.messaging.v2.messagecomposer.viewmodel

import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.messagecompose.domain.BaseAttachmentComposeInteractor
import com.dortevik.android.asl.messagecompose.domain.BaseMessagingComposeInteractor
import com.dortevik.android.asl.messaging.templates.domain.interactors.MessagingTemplateInteractor
import com.dortevik.mobile.ui.messagecompose.viewmodel.BaseComposerViewModel

open class BaseMessagingComposerViewModel(
    messagingInteractor: BaseMessagingComposeInteractor,
    attachmentsInteractor: BaseAttachmentComposeInteractor?,
    isSendingAvailable: Boolean = true
) : BaseComposerViewModel(
    messagingInteractor,
    attachmentsInteractor,
    isSendingAvailable,
    Feature.SCHEDULED_MESSAGES.isEnabled
) {

    /**
     * Each view model instance creates its own template interactor.
     */
    private val messagingTemplateInteractor = MessagingTemplateInteractor()

    /**
     * The result is not cached; each call asks the interactor again.
     */
    override fun isMessagesTemplatesEnabled(): Boolean =
        messagingTemplateInteractor.isMessagingTemplatesEnabled()
}
