/*
 * Creates the messages view model for a screen, picking the messaging or chats implementation from
 * the ConversationType given at construction.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dortevik.mobile.ui.conversation.common.ConversationType
import com.dortevik.mobile.ui.conversation.messages.chats.viewmodel.ChatMessagesViewModel
import com.dortevik.mobile.ui.conversation.messages.messaging.viewmodel.MessagesViewModel

class MessagesViewModelFactory(private val type: ConversationType) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes only when modelClass is BaseMessagesViewModel or one of its supertypes, so asking
        // directly for MessagesViewModel::class.java throws.
        if (!modelClass.isAssignableFrom(BaseMessagesViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // Because its result is used as a value, this when must cover every ConversationType.
        val model = when(type) {
            ConversationType.MESSAGING -> MessagesViewModel()
            ConversationType.CHATS -> ChatMessagesViewModel()
        }
        return model as T
    }

}
