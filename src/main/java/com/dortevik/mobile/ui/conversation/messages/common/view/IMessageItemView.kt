package com.dortevik.mobile.ui.conversation.messages.common.view

import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageItemVO

/**
 * Implemented by message view holders; the adapter binds only holders of this type.
 */
interface IMessageItemView {
    /**
     * Binds the message data to the view.
     *
     * @param messageData The message item view object.
     * @param isSelectable Whether selection is allowed for this item.
     * @param isSelected Whether this item is currently selected.
     */
    fun bindMessage(messageData: MessageItemVO, isSelectable: Boolean, isSelected: Boolean)
}
