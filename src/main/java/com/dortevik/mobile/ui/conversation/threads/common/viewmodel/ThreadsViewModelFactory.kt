/*
 * Builds the threads view model for the given conversation type. CHATS gets a chat-backed model
 * and MESSAGING gets a messaging-backed one, each with a new interactor.
 */
package com.dortevik.mobile.ui.conversation.threads.common.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dortevik.android.asl.chat.repository.ChatThreadsInteractor
import com.dortevik.android.asl.messaging.threads.MessagingThreadsInteractor
import com.dortevik.mobile.ui.conversation.common.ConversationType
import com.dortevik.mobile.ui.conversation.threads.chats.viewmodel.ChatThreadsViewModel
import com.dortevik.mobile.ui.conversation.threads.messaging.viewmodel.MessagingThreadsViewModel

class ThreadsViewModelFactory(private val type: ConversationType) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes only if the requested class is BaseThreadsViewModel or one of its
        // supertypes, so asking for ChatThreadsViewModel directly throws.
        return if (modelClass.isAssignableFrom(BaseThreadsViewModel::class.java)) {
            // The when is used as an expression, so it must cover every ConversationType value.
            when (type) {
                ConversationType.CHATS -> ChatThreadsViewModel(ChatThreadsInteractor())
                ConversationType.MESSAGING -> MessagingThreadsViewModel(MessagingThreadsInteractor())
            } as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
