/*
 * Creates the threads view model that matches the given ThreadsType. The chat type gets
 * ChatThreadsViewModel and the messaging type gets MessagingThreadsViewModel. Each call to create
 * builds a new interactor for the view model it returns.
 */
package com.dortevik.mobile.ui.threads.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dortevik.android.asl.chat.repository.ChatThreadsInteractor
import com.dortevik.android.asl.messaging.threads.MessagingThreadsInteractor
import com.dortevik.mobile.ui.chat.v2.viewmodel.ChatThreadsViewModel
import com.dortevik.mobile.ui.messaging.v2.threads.viewmodel.MessagingThreadsViewModel
import com.dortevik.mobile.ui.threads.viewmodel.BaseThreadsViewModel

/**
 * Builds the threads view model for a ThreadsFragmentV2 of the given type.
 */
class ThreadsViewModelFactory(private val type: ThreadsType) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom makes this pass only when the requested class is BaseThreadsViewModel
        // itself or one of its supertypes. For example, asking for ChatThreadsViewModel::class
        // directly throws.
        if (!modelClass.isAssignableFrom(BaseThreadsViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // The cast is unchecked, which the suppression above allows; the when covers both enum
        // values, so it needs no else branch.
        return when (type) {
            ThreadsType.CHATS -> ChatThreadsViewModel(ChatThreadsInteractor())
            ThreadsType.MESSAGING -> MessagingThreadsViewModel(MessagingThreadsInteractor())
        } as T
    }
}
