/*
 * Builds one composer view model chosen by the type fixed at construction, ignoring the requested
 * modelClass. Every create call yields a fresh instance, and the when covers all five enum values.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dortevik.mobile.ui.conversation.composer.chat.viewmodel.ChatComposerViewModel
import com.dortevik.mobile.ui.conversation.composer.messaging.viewmodel.BulkMessagingComposerViewModel
import com.dortevik.mobile.ui.conversation.composer.messaging.viewmodel.MessagingComposerViewModel
import com.dortevik.mobile.ui.conversation.composer.messaging.viewmodel.ScheduledComposerViewModel

class MessageComposerViewModelFactory(
    private val composerType: MessageComposeType
) : ViewModelProvider.Factory {

  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    val model: ViewModel = when (composerType) {
      // Default and new-conversation composers share the same view model class.
      MessageComposeType.MSG_DEFAULT,
      MessageComposeType.MSG_NEW_CONVERSATION -> MessagingComposerViewModel()
      MessageComposeType.MSG_SCHEDULED -> ScheduledComposerViewModel()
      MessageComposeType.MSG_BULK -> BulkMessagingComposerViewModel()
      MessageComposeType.CHAT -> ChatComposerViewModel()
    }
    // The cast is unchecked due to erasure, so a mismatched modelClass fails where the caller uses
    // the result, not here.
    return model as T
  }
}
