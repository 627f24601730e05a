/*
 * Binds one emoji message row in a RecyclerView. The message text goes into the text view, and an
 * empty or null text falls back to a localized "not supported" string. Title, body and footer
 * layout are handed to MessageBubbleUtils. After that, the holder overrides the text and link
 * colour by message direction and makes the bubble background transparent. Taps and long taps on
 * either the row or the bubble send the current adapter position to the matching callback.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view.bubbles

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutMessageEmojiItemBinding
import com.dortevik.mobile.ui.conversation.messages.common.view.IMessageItemView
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageItemVO

/**
 * The long-click callback's Boolean result is returned to Android as the "event consumed" flag.
 */
class MessageEmojiViewHolder(private val binding: LayoutMessageEmojiItemBinding,
                             private val clickCallback : ((Int) -> Boolean),
                             private val longClickCallback : ((Int) -> Boolean)) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener, IMessageItemView {
    /**
     * Listeners are set on both the root and the bubble, so a tap on either one reaches the same
     * handlers.
     */
    init {
        binding.root.setOnClickListener(this@MessageEmojiViewHolder)
        binding.root.setOnLongClickListener(this@MessageEmojiViewHolder)
        binding.messageBubble.setOnClickListener(this@MessageEmojiViewHolder)
        binding.messageBubble.setOnLongClickListener(this@MessageEmojiViewHolder)
    }
    override fun bindMessage(messageData: MessageItemVO, isSelectable: Boolean, isSelected: Boolean) {
        binding.apply {
            messageText.text = MessageHelper.getMessageDisplayText(root.context, messageData.messageText)
            MessageBubbleUtils.displayTitle(root.context, messageData, messageTime, messageFrom)
            MessageBubbleUtils.displayBody(
                    root.context, messageData, isSelectable, isSelected,
                    selectedIcon, root, contactImage, receiverUserPresenceIcon, senderContactImage, senderUserPresenceIcon,
                    messageBubble, messageBubbleContainer
            )
            MessageBubbleUtils.displayFooter(
                    root.context, messageData, root, footer.messageState, footer.messageStateContainer, footer.messageErrorButton, footer.icAutoresponse, footer.messageTime
            ) {
                // The footer's action goes to the ordinary click callback, not a separate one.
                MessageBubbleUtils.onClick(absoluteAdapterPosition) { clickCallback(it) }
            }
        }
        // These colours are written after the shared helpers run, so they are the last values set
        // on the text view during a bind.
        val colorId = if(messageData.isOutgoing) R.color.text_rev_primary else R.color.text_primary
        binding.messageText.setTextColor(ContextCompat.getColor(binding.root.context, colorId))
        binding.messageText.setLinkTextColor(ContextCompat.getColor(binding.root.context, colorId))
        binding.messageBubble.setBackgroundColor(
            binding.root.context.resources.getColor(R.color.message_transparent_bubble, binding.root.context.theme)
        )
    }

    /**
     * The clicked view is ignored, so all registered views behave the same.
     */
    override fun onClick(v: View) {
        MessageBubbleUtils.onClick(absoluteAdapterPosition) { clickCallback(it) }
    }

    override fun onLongClick(v: View): Boolean {
        return MessageBubbleUtils.onClick(absoluteAdapterPosition) { longClickCallback(it) }
    }
}
