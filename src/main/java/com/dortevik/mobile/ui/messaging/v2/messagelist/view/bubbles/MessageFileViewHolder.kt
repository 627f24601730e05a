/*
 * Binds a chat row for a message with an attached file. For audio, PDF, text and other files it
 * shows a type header, a placeholder icon and the file size, with colours and icon variant chosen
 * by whether the message is outgoing. It then fills time, sender, selection, avatars and delivery
 * state through the shared bubble utilities, using the file card as the bubble. Taps and long
 * presses on the root or the file card pass the adapter position through the shared click helper
 * to the constructor callbacks.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.view.bubbles

import android.text.format.Formatter
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutMessageFileItemBinding
import com.dortevik.mobile.ui.messaging.messages.IMessageItemView
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType
import com.dortevik.mobile.ui.messaging.multimedia.MultimediaViewsHelper
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO

class MessageFileViewHolder(
    private val binding: LayoutMessageFileItemBinding,
    private val clickCallback: (position: Int) -> Boolean,
    private val longClickCallback: (position: Int) -> Boolean
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener, IMessageItemView {

    init {
        binding.root.setOnClickListener(this)
        binding.root.setOnLongClickListener(this)
        binding.fileItem.setOnClickListener(this)
        binding.fileItem.setOnLongClickListener(this)
    }

    override fun bindMessage(messageData: MessageItemVO, isSelectable: Boolean, isSelected: Boolean) {

        val context = binding.root.context

        if(messageData.mediaData != null) {
            // The property is copied into a local so the null check below lets the compiler treat
            // the value as non-null for the rest of the block.
            val mediaData = messageData.mediaData

            if(mediaData != null) {
                val mediaType = MediaItemType.getMediaItemType(mediaData.mimeType)
                // Only these four media types fill the header, icon and size. Any other type
                // leaves those three views as they are.
                when(mediaType) {
                    MediaItemType.MEDIA_TYPE_AUDIO,
                    MediaItemType.MEDIA_TYPE_PDF,
                    MediaItemType.MEDIA_TYPE_TEXT,
                    MediaItemType.MEDIA_TYPE_OTHER -> {

                        // Outgoing rows use the outgoing text colours and the inverted
                        // placeholder. Incoming rows use the primary and tertiary colours and the
                        // normal placeholder.
                        if(messageData.isOutgoing) {

                            binding.fileMimetype.setTextColor(ContextCompat.getColor(context, R.color.message_outgoing_text))
                            binding.fileSize.setTextColor(ContextCompat.getColor(context, R.color.message_outgoing_filesize_text))

                            binding.fileIcon.setImageResource(MultimediaViewsHelper.getInvertedMediaPlaceHolder(mediaType))

                        } else {

                            binding.fileMimetype.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
                            binding.fileSize.setTextColor(ContextCompat.getColor(context, R.color.text_tertiary))

                            binding.fileIcon.setImageResource(MultimediaViewsHelper.getMediaPlaceHolder(mediaType))
                        }

                        binding.fileMimetype.text =  MediaItemType.getMimetypeHeader(context, mediaType)
                        // The size in bytes is formatted as a short, readable size with its unit,
                        // following the device locale.
                        binding.fileSize.text = Formatter.formatShortFileSize(context, mediaData.size)
                    }
                    else -> {}
                }
            }
        }

        // The shared title, body and footer steps run for every message, whether or not it has
        // media data.
        MessageBubbleUtils.displayTitle(context, messageData, binding.messageTime, binding.messageFrom)
        MessageBubbleUtils.displayBody(context, messageData, isSelectable, isSelected, binding.selectedIcon,
            binding.root,
            binding.contactImage, binding.receiverUserPresenceIcon,
            binding.senderContactImage, binding.senderUserPresenceIcon,
            binding.fileItem, binding.messageBubbleContainer)

        MessageBubbleUtils.displayFooter(context, messageData, binding.root,
            binding.footer.messageState, binding.footer.messageStateContainer, binding.footer.messageErrorButton)
    }

    /**
     * The helper's return value is ignored here because a plain click listener returns nothing.
     */
    override fun onClick(v: View) {
        MessageBubbleUtils.onClick(absoluteAdapterPosition) { position ->
            clickCallback(position)
        }
    }

    override fun onLongClick(v: View): Boolean {
        return MessageBubbleUtils.onClick(absoluteAdapterPosition) { position ->
            longClickCallback(position)
        }
    }
}
