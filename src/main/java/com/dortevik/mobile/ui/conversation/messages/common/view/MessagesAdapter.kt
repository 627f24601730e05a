/*
 * Adapter that builds one of five bubble view holders for each message item, chosen by the item's
 * message type. Null entries become loading rows that the base adapter supplies. The click,
 * media-click and long-click callbacks are passed into each holder. On bind, every non-null item
 * is given to its holder with its multi-selection state and is then reported to
 * onViewBoundCallback. Stable ids come from the hash of msgId, so RecyclerView can follow items
 * across list updates.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.databinding.LayoutMessageEmojiItemBinding
import com.dortevik.mobile.databinding.LayoutMessageFileItemBinding
import com.dortevik.mobile.databinding.LayoutMessageImageItemBinding
import com.dortevik.mobile.databinding.LayoutMessageTextItemBinding
import com.dortevik.mobile.databinding.LayoutMessageVideoItemBinding
import com.dortevik.mobile.ui.conversation.common.view.AbsListAdapter
import com.dortevik.mobile.ui.conversation.messages.common.view.bubbles.MessageEmojiViewHolder
import com.dortevik.mobile.ui.conversation.messages.common.view.bubbles.MessageFileViewHolder
import com.dortevik.mobile.ui.conversation.messages.common.view.bubbles.MessageImageViewHolder
import com.dortevik.mobile.ui.conversation.messages.common.view.bubbles.MessageTextViewHolder
import com.dortevik.mobile.ui.conversation.messages.common.view.bubbles.MessageVideoViewHolder
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageItemVO
import com.dortevik.mobile.ui.conversation.threads.common.view.RecyclerViewSelection

/**
 * The MessagesAdapter class is the adapter for the message items in the conversation.
 *
 * @param clickCallback The callback for click events in the message list.
 * @param mediaClickCallback The callback for media item click events in the message list.
 * @param longClickCallback The callback for long click events in the message list.
 * @param onViewBoundCallback The callback for view binding events in the message list.
 */
class MessagesAdapter(
    private val clickCallback: ((Int) -> Boolean),
    private val mediaClickCallback: ((Int) -> Boolean),
    private val longClickCallback: ((Int) -> Boolean),
    private val onViewBoundCallback: ((MessageItemVO) -> Unit)
) :
    AbsListAdapter<MessageItemVO>() {

    init {
        // This must be set before the adapter is observed by a RecyclerView; getItemId below
        // supplies the ids.
        setHasStableIds(true)
    }

    override fun getSelection(): MessagesSelection {
        // Multi-selection mode lets several messages be checked at the same time.
        return MessagesSelection(RecyclerViewSelection.Mode.MULTI_SELECTION)
    }

    override fun getItemViewType(position: Int): Int {
        // A null item maps to the loading type, and otherwise messageType is returned unchanged.
        // For example, messageType 4 yields a file bubble, while 9 falls to the else branch in
        // onCreateViewHolder.
        val messageItem = mItems[position]?.messageType ?: MESSAGE_ITEM_LOADING

        return messageItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            MESSAGE_ITEM_TEXT -> {
                val binding = LayoutMessageTextItemBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )

                MessageTextViewHolder(
                    binding = binding,
                    clickCallback = clickCallback,
                    longClickCallback = longClickCallback
                )
            }

            MESSAGE_ITEM_LOADING -> {
                // Loading rows use the base adapter's holder.
                super.onCreateViewHolder(parent, viewType)
            }

            MESSAGE_ITEM_IMAGE -> {
                val binding = LayoutMessageImageItemBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )

                // Each image holder gets its own new presenter instance, and the video holder
                // below does the same.
                MessageImageViewHolder(
                    binding = binding,
                    presenter = ThreadMediaItemPresenter(),
                    mediaClickCallback = mediaClickCallback,
                    longClickCallback = longClickCallback,
                    clickCallback = clickCallback
                )
            }
            MESSAGE_ITEM_VIDEO -> {
                val binding = LayoutMessageVideoItemBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )

                MessageVideoViewHolder(
                    binding = binding,
                    presenter = ThreadMediaItemPresenter(),
                    mediaClickCallback = mediaClickCallback,
                    longClickCallback = longClickCallback,
                    clickCallback = clickCallback
                )
            }
            MESSAGE_ITEM_FILE -> {
                val binding = LayoutMessageFileItemBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
                MessageFileViewHolder(
                    binding = binding,
                    mediaClickCallback = mediaClickCallback,
                    clickCallback = clickCallback,
                    longClickCallback = longClickCallback,
                )
            }
            MESSAGE_ITEM_EMOJI -> {
                val binding = LayoutMessageEmojiItemBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
                MessageEmojiViewHolder(
                    binding = binding,
                    clickCallback = clickCallback,
                    longClickCallback = longClickCallback
                )
            }

            else -> {
                // Any view type not listed above also falls back to the base adapter's holder.
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only holders that implement IMessageItemView are bound here, so loading and other base
        // holders get nothing from this method.
        when (holder) {
            is IMessageItemView -> {
                // A null item is a loading row, so nothing is bound and onViewBoundCallback is not
                // invoked.
                val messageData = mItems[position] ?: return
                // Selection is looked up by the item itself rather than by its position.
                val isSelected = mSelection.isItemChecked(messageData)

                holder.bindMessage(
                    messageData = messageData,
                    isSelectable = isSelectable,
                    isSelected = isSelected
                )

                // This fires after every bind, so it fires again each time a row is rebound or
                // scrolled back into view.
                onViewBoundCallback.invoke(messageData)
            }
        }

    }

    override fun getItemId(position: Int): Long {
        // The base id is only returned when the item at this position is null.
        val id = super.getItemId(position)
        getItem(position)?.let {
            // The Int hash widens to Long, so a hash of -5 becomes id -5, and equal msgId values
            // always give equal ids.
            return it.msgId.hashCode().toLong()
        }
        return id
    }

    companion object {
        /**
         * These values must match the messageType values carried by items, because getItemViewType
         * returns messageType directly.
         */
        const val MESSAGE_ITEM_TEXT = 0
        const val MESSAGE_ITEM_LOADING = 1
        const val MESSAGE_ITEM_IMAGE = 2
        const val MESSAGE_ITEM_VIDEO = 3
        const val MESSAGE_ITEM_FILE = 4
        const val MESSAGE_ITEM_EMOJI = 5

        /**
         * ViewType restricts annotated Int values to these six constants at source level, and
         * SOURCE retention drops it from compiled code.
         */
        @IntDef(
            MESSAGE_ITEM_TEXT,
            MESSAGE_ITEM_LOADING,
            MESSAGE_ITEM_IMAGE,
            MESSAGE_ITEM_VIDEO,
            MESSAGE_ITEM_FILE,
            MESSAGE_ITEM_EMOJI
        )
        @Retention(AnnotationRetention.SOURCE)
        annotation class ViewType
    }

}
