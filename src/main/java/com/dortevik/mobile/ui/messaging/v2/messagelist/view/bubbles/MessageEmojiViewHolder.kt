/*
 * Binds a chat row for an emoji message. It sets the text from the helper's display form of the
 * message, then hands time, sender, selection, avatars and delivery state to the shared bubble
 * utilities. Last, it overrides the text and bubble colours. Taps and long presses on either the
 * row or the bubble pass the current adapter position through the shared click helper to the
 * callbacks given at construction.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.view.bubbles

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutMessageEmojiItemBinding
import com.dortevik.mobile.ui.messaging.messages.IMessageItemView
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO

class MessageEmojiViewHolder(
    private val binding: LayoutMessageEmojiItemBinding,
    private val clickCallback: (position: Int) -> Boolean,
    private val longClickCallback: (position: Int) -> Boolean
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener, IMessageItemView {

    /**
     * The same listeners go on both the row root and the bubble, so a press on either reaches the
     * same handler.
     */
    init {
        binding.root.setOnClickListener(this)
        binding.root.setOnLongClickListener(this)
        binding.messageBubble.setOnClickListener(this)
        binding.messageBubble.setOnLongClickListener(this)
    }

    override fun bindMessage(messageData: MessageItemVO, isSelectable: Boolean, isSelected: Boolean) {

        val context = binding.root.context

        binding.messageText.text = MessagingHelperV2.getMessageDisplayText(context, messageData.messageText)

        MessageBubbleUtils.displayTitle(context, messageData, binding.messageTime, binding.messageFrom)
        MessageBubbleUtils.displayBody(context, messageData, isSelectable, isSelected, binding.selectedIcon,
            binding.root,
            binding.contactImage, binding.receiverUserPresenceIcon, binding.senderContactImage, binding.senderUserPresenceIcon,
            binding.messageBubble, binding.messageBubbleContainer)

        MessageBubbleUtils.displayFooter(context, messageData, binding.root,
            binding.footer.messageState, binding.footer.messageStateContainer, binding.footer.messageErrorButton)

        // Outgoing messages use the reversed primary colour and incoming ones the normal primary
        // colour, so the text keeps contrast against the bubble behind it.
        val textColor =
            if (messageData.isOutgoing) {
                R.color.text_rev_primary
            } else {
                R.color.text_primary
            }

        binding.messageText.setTextColor(ContextCompat.getColor(context, textColor))
        // Links take the same colour as the text, so they don't stand out from the emoji.
        binding.messageText.setLinkTextColor(ContextCompat.getColor(context, textColor))
        // This runs after the displayBody call, so the transparent background set here replaces
        // any background that call gave the bubble.
        binding.messageBubble.setBackgroundColor(context.resources.getColor(R.color.message_transparent_bubble, context.theme))
    }

    override fun onClick(v: View) {
        MessageBubbleUtils.onClick(absoluteAdapterPosition) { position ->
            clickCallback(position)
        }
    }

    override fun onLongClick(v: View): Boolean {
        // The helper's result is returned, and true tells Android the long press was consumed.
        return MessageBubbleUtils.onClick(absoluteAdapterPosition) { position ->
            longClickCallback(position)
        }
    }
}
