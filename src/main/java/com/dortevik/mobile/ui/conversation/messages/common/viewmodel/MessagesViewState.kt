/*
 * Holds one immutable snapshot of the message screen as a ViewState; being a data class, each
 * update is made with copy and snapshots compare by value.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.conversation.common.view.PinOptionState
import com.dortevik.mobile.viewmodelutils.ViewState

data class MessagesViewState(
    val loading: LoadingState,
    val messages: List<MessageItemVO>,
    val selectedMessages: List<MessageItemVO>,
    val messagesActionsState: EditMessagesActionsState,
    val numbersToMap: HashMap<String, Contact>,
    val pinMenuState: PinOptionState,
    val scheduledState: ScheduledMessagesState,
    val messageUsageWarningVisible: Boolean,
) : ViewState
