/*
 * Emits a view effect asking the view to show the given message details.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

internal class ShowMessageDetailsAction(
    private val model: BaseMessagesViewModel,
    private val details: MessageDetailsVO
) {
    operator fun invoke() {
        model.viewEffect = MessagesViewEffect.ShowMessageDetails(details)
    }
}
