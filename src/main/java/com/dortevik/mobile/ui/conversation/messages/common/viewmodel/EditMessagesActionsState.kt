/*
 * Describes which message actions to offer: None for no actions at all, or Actions with one flag
 * per action.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

sealed class EditMessagesActionsState {
    object None : EditMessagesActionsState()

    data class Actions(
        val copy: Boolean,
        val details: Boolean,
        val share: Boolean,
        val retry: Boolean,
        val delete: Boolean,
        val overflow: Boolean
    ) : EditMessagesActionsState()
}
