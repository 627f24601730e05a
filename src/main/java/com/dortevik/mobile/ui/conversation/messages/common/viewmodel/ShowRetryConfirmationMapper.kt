/*
 * Maps a message item to the effect asking to confirm retrying it.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

internal object ShowRetryConfirmationMapper : Function1<MessageItemVO, MessagesViewEffect> {
    override fun invoke(item: MessageItemVO) =
        MessagesViewEffect.ShowRetryMessageConfirmationEffect(item)
}
