/*
 * Binds a file-attachment message row. The attachment's MIME type is turned into a MediaItemType.
 * Only for audio, PDF, text and "other" types does the holder fill in the file icon, type header
 * and formatted size. Outgoing messages use the inverted placeholder icon and outgoing colours.
 * After that, MessageBubbleUtils lays out the title, body and footer. Three callbacks share the
 * adapter position: a tap on the row or file item goes to mediaClickCallback, a long tap goes to
 * longClickCallback, and the footer action goes to clickCallback.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view.bubbles

import android.text.format.Formatter
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutMessageFileItemBinding
import com.dortevik.mobile.ui.conversation.messages.common.view.IMessageItemView
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageItemVO
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType
import com.dortevik.mobile.ui.conversation.multimedia.common.MultimediaViewsHelper

class MessageFileViewHolder(private val binding: LayoutMessageFileItemBinding,
                            private val mediaClickCallback: ((Int) -> Boolean),
                            private val clickCallback : ((Int) -> Boolean),
                            private val longClickCallback : ((Int) -> Boolean)) :
    RecyclerView.ViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener, IMessageItemView {
    init {
        binding.root.setOnClickListener(this@MessageFileViewHolder)
        binding.root.setOnLongClickListener(this@MessageFileViewHolder)
        binding.fileItem.setOnClickListener(this@MessageFileViewHolder)
        binding.fileItem.setOnLongClickListener(this@MessageFileViewHolder)
    }

    override fun bindMessage(messageData: MessageItemVO, isSelectable: Boolean, isSelected: Boolean) {
        binding.apply {
            // When mediaData is null, or its type falls outside the four listed cases, the file
            // icon, header and size are left as they are.
            messageData.mediaData?.let {
                // The mimeType may be null here, and it is passed through unchanged to
                // getMediaItemType.
                when (MediaItemType.getMediaItemType(it.fullMedia?.mimeType)) {
                    MediaItemType.MEDIA_TYPE_AUDIO,
                    MediaItemType.MEDIA_TYPE_PDF,
                    MediaItemType.MEDIA_TYPE_TEXT,
                    MediaItemType.MEDIA_TYPE_OTHER -> {
                        // Direction chooses both the colour pair and the icon set, so the icon
                        // contrasts with the bubble.
                        if (messageData.isOutgoing) {
                            fileMimetype.setTextColor(ContextCompat.getColor(root.context, R.color.message_outgoing_text))
                            fileSize.setTextColor(ContextCompat.getColor(root.context, R.color.message_outgoing_filesize_text))
                            fileIcon.setImageResource(MultimediaViewsHelper.getInvertedMediaPlaceHolder(MediaItemType.getMediaItemType(it.fullMedia?.mimeType)))
                        } else {
                            fileMimetype.setTextColor(ContextCompat.getColor(root.context, R.color.text_primary))
                            fileSize.setTextColor(ContextCompat.getColor(root.context, R.color.text_tertiary))
                            fileIcon.setImageResource(MultimediaViewsHelper.getMediaPlaceHolder(MediaItemType.getMediaItemType(it.fullMedia?.mimeType)))
                        }
                        fileMimetype.text = MediaItemType.getMimetypeHeader(root.context, MediaItemType.getMediaItemType(it.fullMedia?.mimeType))
                        // A missing size counts as 0 bytes. For example, 1536 bytes shows as
                        // roughly "1.5 kB".
                        fileSize.text = Formatter.formatShortFileSize(root.context, it.size ?: 0L)
                    }
                    else -> {
                    }
                }
            }

            MessageBubbleUtils.displayTitle(root.context, messageData, messageTime, messageFrom)
            MessageBubbleUtils.displayBody(root.context, messageData, isSelectable, isSelected,
                selectedIcon, root, contactImage, receiverUserPresenceIcon, senderContactImage, senderUserPresenceIcon,
                fileItem, messageBubbleContainer
            )
            MessageBubbleUtils.displayFooter(root.context, messageData, root, footer.messageState, footer.messageStateContainer, footer.messageErrorButton) {
                MessageBubbleUtils.onClick(absoluteAdapterPosition) { clickCallback(it) }
            }
        }
    }

    /**
     * A plain tap opens the media through mediaClickCallback; clickCallback is reached only
     * through the footer.
     */
    override fun onClick(v: View) {
        MessageBubbleUtils.onClick(absoluteAdapterPosition) { mediaClickCallback(it) }
    }

    override fun onLongClick(v: View): Boolean {
        return MessageBubbleUtils.onClick(absoluteAdapterPosition) { longClickCallback(it) }
    }
}
