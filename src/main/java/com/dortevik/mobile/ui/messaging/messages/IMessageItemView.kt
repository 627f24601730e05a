/*
 * View contract that renders one message item with its selection state.
 */
package com.dortevik.mobile.ui.messaging.messages

import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO

interface IMessageItemView {
    fun bindMessage(messageData: MessageItemVO, isSelectable: Boolean, isSelected: Boolean)
}
