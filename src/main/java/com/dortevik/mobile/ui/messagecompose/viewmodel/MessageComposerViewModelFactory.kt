/*
 * Builds the composer view model for a type fixed when the factory is constructed. create ignores
 * the requested class and picks the instance from composerType alone, so callers must request a
 * class that the chosen model is assignable to.
 */
package com.dortevik.mobile.ui.messagecompose.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dortevik.mobile.ui.chat.v2.messagecomposer.viewmodel.ChatComposerViewModel
import com.dortevik.mobile.ui.messaging.v2.messagecomposer.viewmodel.BulkMessagingComposerViewModel
import com.dortevik.mobile.ui.messaging.v2.messagecomposer.viewmodel.MessagingComposerViewModel
import com.dortevik.mobile.ui.messaging.v2.messagecomposer.viewmodel.ScheduledComposerViewModel

class MessageComposerViewModelFactory(private val composerType: MessageComposeType) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast to T is unchecked because T is erased, so a mismatched request only fails where
        // the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return when (composerType) {
            // Default and new-conversation composing get the same model class, so nothing past
            // this point tells them apart.
            MessageComposeType.MSG_DEFAULT, MessageComposeType.MSG_NEW_CONVERSATION -> MessagingComposerViewModel()
            MessageComposeType.MSG_SCHEDULED -> ScheduledComposerViewModel()
            MessageComposeType.MSG_BULK -> BulkMessagingComposerViewModel()
            MessageComposeType.CHAT -> ChatComposerViewModel()
        } as T
    }
}
