/*
 * Reloads a thread's messages into the view model. With an oldest message it loads relative to
 * that message, otherwise it does a full load. The load runs on the IO dispatcher, and a
 * successful non-null result then extends or replaces the list before updateMessages is called.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.threadmessages.domain.IMessageDomainModel
import com.dortevik.android.asl.threadmessages.domain.keepOnlyNewMessages
import com.dortevik.android.asl.threads.BaseThreadDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RefreshMessagesAction(
    private val oldestMessage: MessageItemVO?,
    private val model: BaseMessagesViewModel,
    private val messagesCount: Int
) {
    suspend operator fun invoke(){
        val messageDomainModel: IMessageDomainModel? =
            oldestMessage?.let { model.getMessage(oldestMessage) }

        // Returning here leaves the loading state untouched.
        val thread: BaseThreadDomainModel =
            model.thread ?: return   // nothing to refresh without a thread

        val result = withContext(Dispatchers.IO) {
            MessageResultLoader(messageDomainModel, model, thread, messagesCount)()
        }
        // Cleared whatever the result, so a failed load also ends the loading state.
        model.viewState = model.viewState.copy(loading = LoadingState.NOT_LOADING)
        if (result is Result.Success) {
            val messages = result.data
            if (messages != null) {
                if (messageDomainModel != null) {
                    val newMessages = model.messageList.keepOnlyNewMessages(messages)
                    model.messageList.addAll(newMessages)
                    model.updateMessages()
                } else {
                    // With no reference message the result is a full load, so it replaces the
                    // list.
                    model.messageList.clear()
                    model.messageList.addAll(messages)
                    model.updateMessages()
                }
            }
        }
    }
}
