/*
 * Defines the closed set of actions the messages screen can report. Because the class is sealed, a
 * `when` over it can be exhaustive. Cases that carry data hold list positions, message items or
 * domain models, while cases without data are singleton objects.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.android.asl.threadmessages.domain.IMessageDomainModel

sealed class MessagesUserAction {

    data class SelectionModeStarted(val position: Int) : MessagesUserAction()

    data class MessageSelected(val position: Int) : MessagesUserAction()

    data class RetryMessageConfirmed(val messageToRetry: MessageItemVO) : MessagesUserAction()

    data class DeleteMessagesConfirmed(val messagesToDelete: List<MessageItemVO>) : MessagesUserAction()

    object DeleteThreadConfirmed : MessagesUserAction()

    /**
     * This is the only case that carries raw domain models rather than `MessageItemVO` items.
     */
    data class UpdateMessages(val messages: List<IMessageDomainModel>) : MessagesUserAction()

    data class OpenFullMedia(val message: MessageItemVO) : MessagesUserAction()

    data class SendOverMonthlyMessageLimit(val message: MessageItemVO) : MessagesUserAction()

    /**
     * `oldestMessage` is nullable, so a refresh can be requested without any anchor message,
     * alongside a count.
     */
    data class RefreshMessages(val oldestMessage: MessageItemVO?, val messagesCount: Int) : MessagesUserAction()

    object PinUnpinThreadOptionSelected : MessagesUserAction()

    data class LoadMoreMessages(val firstMessage: MessageItemVO) : MessagesUserAction()

    object DeleteThreadOptionSelected : MessagesUserAction()

    object ThreadDetailsOptionSelected : MessagesUserAction()

    object CopyMessageActionSelected : MessagesUserAction()

    object ShareMessageActionSelected : MessagesUserAction()

    object DeleteMessagesActionSelected : MessagesUserAction()

    object RetryMessageActionSelected : MessagesUserAction()

    object MessageDetailsActionSelected : MessagesUserAction()

    object FinishSelectionMode : MessagesUserAction()
}
