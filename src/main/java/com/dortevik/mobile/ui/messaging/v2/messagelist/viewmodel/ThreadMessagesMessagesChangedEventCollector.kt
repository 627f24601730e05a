/*
 * Reloads the thread's messages from the database when an emitted batch of thread identifiers
 * includes the view model's current thread. The loaded messages replace the in-memory list, and
 * the messages are then updated with the current presence statuses.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.messaging.ThreadIdentifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class ThreadMessagesMessagesChangedEventCollector(
    private val viewModel: ThreadMessagesViewModel
) : FlowCollector<Iterable<ThreadIdentifier>> {
    override suspend fun emit(value: Iterable<ThreadIdentifier>) {
        // With no thread identifier set, the whole batch is skipped.
        val tid = viewModel.threadIdentifier ?: return
        value.forEach {
            if (it == tid) {
                // The first held message's createdTs (0 when the list is empty) and the current
                // count are passed to getMessagesFromDb; with 25 messages held, 25 is the count
                // requested.
                val firstMessageCreatedTs = viewModel.messageList.getOrNull(0)?.createdTs ?: 0L
                val messagesCount = viewModel.messageList.count()
                val messagesResult = withContext(Dispatchers.IO) {
                    viewModel.messagesInteractor.getMessagesFromDb(tid, firstMessageCreatedTs, messagesCount)
                }
                when (messagesResult) {
                    is Result.Success -> messagesResult.data?.run {
                        viewModel.messageList.clear()
                        viewModel.messageList.addAll(this)
                        viewModel.updateMessages(viewModel.userPresenceInteractor.getStatuses())
                    }
                    is Result.Failure -> {
                        // ignore
                    }
                }
            }
        }
    }
}
