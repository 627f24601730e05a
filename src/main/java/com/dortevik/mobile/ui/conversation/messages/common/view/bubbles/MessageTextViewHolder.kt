/*
 * Shows a plain text message as a RecyclerView row and forwards its taps and long presses by
 * adapter position. Unlike the image row it has no presenter. bindMessage sets the display text
 * from MessageHelper, lets MessageBubbleUtils lay out the title, body and footer, and then picks
 * the text colour.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view.bubbles

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutMessageTextItemBinding
import com.dortevik.mobile.ui.conversation.messages.common.view.IMessageItemView
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageItemVO

class MessageTextViewHolder(private val binding: LayoutMessageTextItemBinding,
                            val clickCallback: (Int) -> Boolean,
                            private val longClickCallback: (Int) -> Boolean) : RecyclerView.ViewHolder(binding.root), View.OnClickListener,
    View.OnLongClickListener, IMessageItemView {

    /**
     * The row and the bubble share one listener, so a tap on either reaches clickCallback, which
     * is the same callback the footer uses.
     */
    init {
        binding.root.setOnClickListener(this)
        binding.root.setOnLongClickListener(this)
        binding.messageBubble.setOnClickListener(this)
        binding.messageBubble.setOnLongClickListener(this)
    }

    override fun bindMessage(messageData: MessageItemVO, isSelectable: Boolean, isSelected: Boolean) {

        val context = binding.root.context

        binding.messageText.text = MessageHelper.getMessageDisplayText(context, messageData.messageText)

        MessageBubbleUtils.displayTitle(context, messageData, binding.messageTime, binding.messageFrom)

        // The value that displayBody returns is ignored here, and only the image row applies it.
        MessageBubbleUtils.displayBody(context, messageData, isSelectable, isSelected,
                binding.selectedIcon, binding.root, binding.contactImage, binding.receiverUserPresenceIcon,
                binding.senderContactImage, binding.senderUserPresenceIcon, binding.messageBubble, binding.messageBubbleContainer)

        MessageBubbleUtils.displayFooter(context, messageData, binding.root, binding.footer.messageState, binding.footer.messageStateContainer,
                binding.footer.messageErrorButton, binding.footer.icAutoresponse,
                binding.footer.messageTime) {
            MessageBubbleUtils.onClick(absoluteAdapterPosition) { clickCallback.invoke(it) }
        }

        // Only an outgoing message that is not a chat gets text_rev_primary. For example,
        // isOutgoing true with isChat false picks it, while isOutgoing true with isChat true, or
        // any incoming message, gets text_primary.
        val textColor = if (messageData.isOutgoing && !messageData.isChat) R.color.text_rev_primary else R.color.text_primary

        binding.messageText.setTextColor(ContextCompat.getColor(context, textColor))
        // Links take the same colour as the body text rather than a separate link colour.
        binding.messageText.setLinkTextColor(ContextCompat.getColor(context, textColor))
    }

    override fun onClick(v: View) {
        MessageBubbleUtils.onClick(absoluteAdapterPosition) { clickCallback.invoke(it) }
    }

    override fun onLongClick(v: View): Boolean {
        // The long press is reported as consumed only when MessageBubbleUtils.onClick returns
        // true.
        return MessageBubbleUtils.onClick(absoluteAdapterPosition) { longClickCallback.invoke(it) }
    }
}
