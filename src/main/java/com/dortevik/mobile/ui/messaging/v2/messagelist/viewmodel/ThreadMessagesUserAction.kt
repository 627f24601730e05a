/*
 * Sealed set of inputs for the thread messages view model, so a when over it can be exhaustive
 * without an else branch.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.android.messaging.Message
import com.dortevik.android.messaging.ThreadIdentifier

sealed class ThreadMessagesUserAction {
    /**
     * Data-free singleton, so every use is the same instance.
     */
    object PinUnpinThread : ThreadMessagesUserAction()

    /**
     * The constructor parameter is stored in a read-only property.
     */
    class UpdateMessages(messages: List<Message>) : ThreadMessagesUserAction() {
        val messages: List<Message> = messages
    }

    class RestartThread(val threadId: ThreadIdentifier) : ThreadMessagesUserAction()

    class LoadMoreMessages(
        val firstMessageCreatedTs: Long
    ) : ThreadMessagesUserAction()

    /**
     * Pairs the oldest message timestamp with the local message count.
     */
    class RefreshMessages(
        val oldestMessageTs: Long,
        val localSize: Int
    ) : ThreadMessagesUserAction()

    class MessageSelected(
        val selectedMessage: MessageItemVO
    ) : ThreadMessagesUserAction()

    class SendOverMonthlyMessageLimit(
        val message: MessageItemVO
    ) : ThreadMessagesUserAction()
}
