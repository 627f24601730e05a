/*
 * Reloads the open thread's messages when a change event names its id. It re-reads as many cached
 * messages as are loaded, starting from the first one, and replaces the list in place. If the list
 * is empty or the cache returns no data, it falls back to a full refresh.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.threadmessages.domain.IMessageDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class MessagesChangedEventCollector(
    private val viewModel: BaseMessagesViewModel
) : FlowCollector<Iterable<String>> {

    override suspend fun emit(value: Iterable<String>) {
        // With no open thread, nothing can match, so the whole batch is skipped.
        val thread = viewModel.thread ?: return

        // If the thread id appears twice in one batch, the reload runs twice.
        value.forEach { id ->
            if (id == thread.threadId) {
                val updated = viewModel.messageList.firstOrNull()?.let { found ->
                    val amount = viewModel.messageList.size
                    val messages = withContext(Dispatchers.IO) {
                        viewModel.messagesInteractor.getCachedMessages(thread, found, amount)
                    }
                    handleMessagesResult(messages)
                } ?: false
                if (!updated) {
                    viewModel.refreshMessages(scrollFrom = null, scrollDx = 0)
                }
            }
        }
    }

    // Returns false when the messages have to be refreshed instead.
    private fun handleMessagesResult(result: Result<List<IMessageDomainModel>>): Boolean {
        // A failure counts as handled, so no refresh follows. Only a success with null data
        // returns false.
        return when (result) {
            is Result.Failure -> true

            is Result.Success -> result.data?.let { data ->
                with(viewModel.messageList) {
                    // Clearing and then adding keeps the same list instance.
                    this.clear()
                    this.addAll(data)
                }
                viewModel.updateMessages()
                true
            } ?: false
        }
    }
}
