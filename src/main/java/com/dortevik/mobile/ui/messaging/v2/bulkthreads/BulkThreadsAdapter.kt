/*
 * Shows bulk messages as rows in a RecyclerView, reusing the normal thread row layout with a fixed
 * bulk avatar and no title. ListAdapter compares each submitted list with ItemDiffCallback, which
 * matches rows by id and redraws a row when any field differs. Each ViewHolder binds one item and
 * reports clicks by the item's id. It also supplies swipe data and receives swipe callbacks: a
 * left swipe gets a delete icon, and when that swipe finishes the item goes to the optional
 * listener.
 */
package com.dortevik.mobile.ui.messaging.v2.bulkthreads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutMessagingThreadItemBinding
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.messaging.v2.bulkthreads.viewmodel.BulkItemDataVO
import com.dortevik.mobile.ui.views.swipe.SwipeCompletingListener
import com.dortevik.mobile.ui.views.swipe.SwipeData
import com.dortevik.mobile.ui.views.swipe.SwipeElementsProvider
import com.dortevik.mobile.utilities.RelativeDateTimeUtils

class BulkThreadsAdapter(
    val itemClickListener: (String) -> Unit,
    private val swipingLeftCompletedListener: ((BulkItemDataVO) -> Unit)? = null,
) : ListAdapter<BulkItemDataVO, BulkThreadsAdapter.ViewHolder>(
    ItemDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            LayoutMessagingThreadItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Matching by id lets an edited item update in place rather than be removed and reinserted,
     * and equals decides whether the row needs rebinding.
     */
    private class ItemDiffCallback : DiffUtil.ItemCallback<BulkItemDataVO>() {
        override fun areItemsTheSame(
            oldItem: BulkItemDataVO,
            newItem: BulkItemDataVO,
        ): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(
            oldItem: BulkItemDataVO,
            newItem: BulkItemDataVO,
        ): Boolean = oldItem == newItem
    }

    inner class ViewHolder(
        val binding: LayoutMessagingThreadItemBinding
    ) : RecyclerView.ViewHolder(binding.root), SwipeCompletingListener, SwipeElementsProvider {

        fun bind(message: BulkItemDataVO) {
            binding.root.setOnClickListener {
                itemClickListener(message.id)
            }
            binding.threadMessage.text = MessagingHelperV2.getMessageDisplayText(itemView.context, message.text, message.listMedia)
            // The recipient count is the size of remoteNumber, passed as the argument of the
            // NRecepients string, so three numbers format with 3.
            binding.threadContact.text = itemView.context.getString(R.string.NRecepients, message.remoteNumber.size)
            binding.threadUpdateTime.text = RelativeDateTimeUtils.formatDateTime(
                itemView.context,
                message.scheduledTs,
                RelativeDateTimeUtils.DateTimeFormat.DATE_ONLY
            )

            // Holders are recycled, so every icon and indicator gets its visibility set on each
            // bind and no row keeps state from an earlier item.
            binding.peopleCounter.visibility = View.INVISIBLE
            binding.groupThreadIcon.visibility = View.INVISIBLE
            binding.singleThreadIcon.visibility = View.VISIBLE
            binding.singleThreadIcon.setImageResource(R.drawable.ic_avatar_bulk)
            binding.threadErrorIndicator.visibility = if(message.isFailed) View.VISIBLE else View.GONE
            binding.threadTitle.visibility = View.GONE
        }

        override fun onSwipingLeftCompleted() {
            // Asks the list to rebind this row, then reads the item at the same position and
            // passes it to the listener if one was given.
            notifyItemChanged(bindingAdapterPosition)
            val vo = getItem(bindingAdapterPosition)
            swipingLeftCompletedListener?.invoke(vo)
        }

        /**
         * A left swipe shows the white delete icon on colour const_1, while a right swipe returns
         * null data and its completion does nothing.
         */
        override fun getSwipingLeftData(): SwipeData =
            SwipeData(
                ContextCompat.getDrawable(itemView.context, R.drawable.delete_icon_white),
                R.color.const_1
            )

        override fun getSwipingRightData(): SwipeData? = null

        override fun onSwipingRightCompleted() {}
    }
}
