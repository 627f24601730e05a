/*
 * Shows a plain text message as a chat bubble, with no presenter and no media loading. bindMessage
 * fills in the text, then lays out the title, body and footer with the same MessageBubbleUtils
 * calls the image bubble uses. It finishes by choosing the text and link colour from the message's
 * direction. Taps and long presses on the root or the bubble go through MessageBubbleUtils.onClick
 * with the current adapter position.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.view.bubbles

import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnLongClickListener
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutMessageTextItemBinding
import com.dortevik.mobile.ui.messaging.messages.IMessageItemView
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO

class MessageTextViewHolder(
    private val binding: LayoutMessageTextItemBinding,
    private val clickCallback: (Int) -> Boolean,
    private val longClickCallback: (Int) -> Boolean
) : RecyclerView.ViewHolder(binding.root), OnClickListener, OnLongClickListener, IMessageItemView {

    init {
        // The root and the bubble share one handler, so a tap on either gives the same callback.
        binding.root.setOnClickListener(this)
        binding.root.setOnLongClickListener(this)
        binding.messageBubble.setOnClickListener(this)
        binding.messageBubble.setOnLongClickListener(this)
    }

    override fun bindMessage(messageData: MessageItemVO, isSelectable: Boolean, isSelected: Boolean) {
        val context = binding.root.context
        // The raw message text is passed through MessagingHelperV2 before display instead of being
        // set as is.
        binding.messageText.text = MessagingHelperV2.getMessageDisplayText(context, messageData.messageText)

        MessageBubbleUtils.displayTitle(context, messageData, binding.messageTime, binding.messageFrom)
        // The returned shape is not used here, unlike the image bubble, because there is no media
        // view to shape.
        MessageBubbleUtils.displayBody(
            context,
            messageData,
            isSelectable,
            isSelected,
            binding.selectedIcon,
            binding.root,
            binding.contactImage,
            binding.receiverUserPresenceIcon,
            binding.senderContactImage,
            binding.senderUserPresenceIcon,
            binding.messageBubble,
            binding.messageBubbleContainer
        )
        MessageBubbleUtils.displayFooter(
            context,
            messageData,
            binding.root,
            binding.footer.messageState,
            binding.footer.messageStateContainer,
            binding.footer.messageErrorButton
        )

        // Outgoing messages use the reversed primary colour, and incoming ones use the normal
        // primary colour.
        val textColorId = if (messageData.isOutgoing) R.color.text_rev_primary else R.color.text_primary

        binding.messageText.setTextColor(ContextCompat.getColor(context, textColorId))
        // Links get the same colour as the body text, so in either direction colour alone does not
        // set them apart.
        binding.messageText.setLinkTextColor(ContextCompat.getColor(context, textColorId))
    }

    override fun onClick(v: View) {
        // The click callback's Boolean result is dropped here.
        MessageBubbleUtils.onClick(absoluteAdapterPosition) { clickCallback(it) }
    }

    override fun onLongClick(v: View): Boolean {
        // Returning the callback's result lets a true value consume the long press.
        return MessageBubbleUtils.onClick(absoluteAdapterPosition) { longClickCallback(it) }
    }
}
