/*
 * RecyclerView adapter for a message list that picks a bubble layout from each item's messageType.
 * A null item is the load-more row: it gets the loading view type, is skipped when bound, and
 * keeps the superclass item id. Each bubble holder receives only the click, media-click and
 * long-click callbacks its type uses. Image and video holders also get a fresh presenter from the
 * factory. Binding reads the checked state from the selection so bubbles can show multi-selection.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.view

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.databinding.LayoutMessageEmojiItemBinding
import com.dortevik.mobile.databinding.LayoutMessageFileItemBinding
import com.dortevik.mobile.databinding.LayoutMessageImageItemBinding
import com.dortevik.mobile.databinding.LayoutMessageTextItemBinding
import com.dortevik.mobile.databinding.LayoutMessageVideoItemBinding
import com.dortevik.mobile.ui.messaging.AbsMessagingAdapter
import com.dortevik.mobile.ui.messaging.LoadingRecyclerViewAdapter
import com.dortevik.mobile.ui.messaging.RecyclerViewSelection
import com.dortevik.mobile.ui.messaging.messages.IMessageItemPresenterFactory
import com.dortevik.mobile.ui.messaging.messages.IMessageItemView
import com.dortevik.mobile.ui.messaging.messages.MessageItemPresenterFactory
import com.dortevik.mobile.ui.messaging.v2.messagelist.view.bubbles.MessageEmojiViewHolder
import com.dortevik.mobile.ui.messaging.v2.messagelist.view.bubbles.MessageFileViewHolder
import com.dortevik.mobile.ui.messaging.v2.messagelist.view.bubbles.MessageImageViewHolder
import com.dortevik.mobile.ui.messaging.v2.messagelist.view.bubbles.MessageTextViewHolder
import com.dortevik.mobile.ui.messaging.v2.messagelist.view.bubbles.MessageVideoViewHolder
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO

class MessagesAdapter(
    context: Context,
    onLoadMoreListener: LoadingRecyclerViewAdapter.OnLoadMoreListener,
    recyclerView: RecyclerView,
    private val clickCallback: (position: Int) -> Boolean,
    private val mediaClickCallback: (position: Int) -> Boolean,
    private val longClickCallback: (position: Int) -> Boolean
) : AbsMessagingAdapter<MessageItemVO>(
    context,
    onLoadMoreListener,
    recyclerView
) {

    /**
     * A single factory that creates one presenter for each image or video holder it is asked for.
     */
    private val mMessageItemPresenterFactory: IMessageItemPresenterFactory = MessageItemPresenterFactory()

    init {
        // Stable ids let RecyclerView match rows across data changes, so getItemId must return the
        // same id for the same message.
        setHasStableIds(true)
    }

    /**
     * Each read returns a new MessagesSelection in multi-selection mode.
     */
    override val selection: MessagesSelection
        get() = MessagesSelection(RecyclerViewSelection.Mode.MULTI_SELECTION)

    override fun getItemViewType(position: Int): Int {
        val vo = mItems[position]
        // The view type comes straight from messageType, which must match the constants below, or
        // the row falls to the superclass in onCreateViewHolder.
        return vo?.messageType ?: MESSAGE_ITEM_LOADING // Load More Item is Null so need to be handled.
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            // Loading rows, and any unknown type in the else branch, use the superclass holder.
            MESSAGE_ITEM_LOADING -> viewHolder = super.onCreateViewHolder(parent, viewType)
            MESSAGE_ITEM_TEXT -> {
                val binding = LayoutMessageTextItemBinding.inflate(mLayoutInflater, parent, false)
                // Text and emoji bubbles use the plain click callback, while image, video and file
                // bubbles use the media-click callback.
                viewHolder = MessageTextViewHolder(binding, clickCallback, longClickCallback)
            }
            MESSAGE_ITEM_IMAGE -> {
                val binding = LayoutMessageImageItemBinding.inflate(mLayoutInflater, parent, false)
                // Each image holder gets its own presenter, so holders share no presenter state.
                viewHolder = MessageImageViewHolder(binding, mMessageItemPresenterFactory.create(), mediaClickCallback, longClickCallback)
            }
            MESSAGE_ITEM_VIDEO -> {
                val binding = LayoutMessageVideoItemBinding.inflate(mLayoutInflater, parent, false)
                viewHolder = MessageVideoViewHolder(binding, mMessageItemPresenterFactory.create(), mediaClickCallback, longClickCallback)
            }
            MESSAGE_ITEM_FILE -> {
                val binding = LayoutMessageFileItemBinding.inflate(mLayoutInflater, parent, false)
                viewHolder = MessageFileViewHolder(binding, mediaClickCallback, longClickCallback)
            }

            MESSAGE_ITEM_EMOJI -> {
                val binding = LayoutMessageEmojiItemBinding.inflate(mLayoutInflater, parent, false)
                viewHolder = MessageEmojiViewHolder(binding, clickCallback, longClickCallback)
            }
            else -> viewHolder = super.onCreateViewHolder(parent, viewType)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only bubble holders are bound here; other holders, such as the loading row, are left
        // untouched.
        if (holder is IMessageItemView) {
            val vo = mItems[position]
            if (vo == null) {
                // Load More Item is Null so need to be handled.
                return
            }
            // The checked state is looked up by item, not by position, so it follows the message
            // as rows move.
            val checked = mSelection.isItemChecked(vo)
            holder.bindMessage(vo, isSelectable, checked)
        }
    }

    override fun getItemId(position: Int): Long {
        // The superclass id is computed first and serves as the fallback for the null load-more
        // item.
        val itemId = super.getItemId(position)
        val vo = getItem(position)
        // The id is the msgId hash widened to Long, so its values stay in Int range. A missing
        // item or a null msgId falls back to the superclass id.
        return vo?.msgId?.hashCode()?.toLong() ?: itemId
    }

    companion object {
        /**
         * Loading is 1, so the text bubble's 0 and the other types never collide with the
         * load-more row.
         */
        const val MESSAGE_ITEM_TEXT = 0
        const val MESSAGE_ITEM_LOADING = 1
        const val MESSAGE_ITEM_IMAGE = 2
        const val MESSAGE_ITEM_VIDEO = 3
        const val MESSAGE_ITEM_FILE = 4
        const val MESSAGE_ITEM_EMOJI = 5
    }

}
