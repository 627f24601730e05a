/*
 * Shows scheduled campaign entries in a RecyclerView list that diffs updates itself.
 * ItemDiffCallback matches rows by id and decides whether to rebind through CampaignItemDataVO's
 * custom equals. Each ViewHolder fills a thread row with message text, contact name, scheduled
 * time, avatar and a count badge. Tapping a row sends its remote numbers to itemClickListener. A
 * finished left swipe rebinds that row and hands its entry to swipingLeftCompletedListener, while
 * right swipes offer nothing.
 */
package com.dortevik.mobile.ui.messaging.v2.scheduledthreads.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutMessagingThreadItemBinding
import com.dortevik.mobile.ui.common.contacts.ImageHelper
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.views.swipe.SwipeCompletingListener
import com.dortevik.mobile.ui.views.swipe.SwipeData
import com.dortevik.mobile.ui.views.swipe.SwipeElementsProvider
import com.dortevik.mobile.utilities.RelativeDateTimeUtils

class ScheduledThreadsAdapter(
    val itemClickListener: (List<String>) -> Unit,
    private val swipingLeftCompletedListener: (CampaignItemDataVO) -> Unit,
) : ListAdapter<CampaignItemDataVO, ScheduledThreadsAdapter.ViewHolder>(ItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutMessagingThreadItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Inner so it can reach the adapter's listeners, getItem and notifyItemChanged; it also
     * supplies the swipe visuals and swipe callbacks.
     */
    inner class ViewHolder(val binding: LayoutMessagingThreadItemBinding) :
        RecyclerView.ViewHolder(binding.root), SwipeCompletingListener, SwipeElementsProvider {
        @SuppressLint("SetTextI18n")
        fun bind(message: CampaignItemDataVO) {
            binding.root.setOnClickListener {
                itemClickListener.invoke(message.remoteNumber)
            }
            // More than one remote number is a group; one number, or an empty list, takes the
            // single-contact branch.
            val isGroup = message.remoteNumber.size > 1
            binding.threadMessage.text = MessagingHelperV2.getMessageDisplayText(
                itemView.context,
                message.text,
                message.listMedia
            )
            // The sorted entries feed both the displayed name and the group avatar, so both follow
            // the same contact order.
            val sortedContacts =
                MessagingHelperV2.sortContactsMapByValue(binding.root.context, message.contactsMap)
            val contactName = MessagingHelperV2.createThreadContactData(
                binding.root.context,
                message.contactsMap,
                sortedContacts
            )
            binding.threadContact.text = contactName.name
            binding.threadUpdateTime.text = RelativeDateTimeUtils.formatDateTime(
                itemView.context,
                message.scheduledTs,
                RelativeDateTimeUtils.DateTimeFormat.TIME_AND_TODAY
            )
            if (isGroup) {
                binding.peopleCounter.visibility = View.VISIBLE
                binding.groupThreadIcon.visibility = View.VISIBLE
                binding.singleThreadIcon.visibility = View.INVISIBLE

                // The badge shows one more than the remote numbers, e.g. three remote numbers
                // display 4.
                binding.peopleCounter.text = (message.remoteNumber.size + 1).toString()
                ImageHelper.setContactAvatarForImageView(
                    binding.groupThreadIcon,
                    MessagingHelperV2.getListOfSortedContactsFromEntriesList(sortedContacts)
                )
            } else {
                binding.peopleCounter.visibility = View.INVISIBLE
                binding.groupThreadIcon.visibility = View.INVISIBLE
                binding.singleThreadIcon.visibility = View.VISIBLE

                // Uses the first contact the map iterates; an empty contactsMap makes next() throw
                // NoSuchElementException.
                ImageHelper.setContactAvatarForImageView(
                    binding.singleThreadIcon,
                    message.contactsMap.values.iterator().next()
                )
            }
            // The title and unread badge are set on every bind, since recycled views keep earlier
            // state; the badge is reused here to show the entry's count.
            binding.threadTitle.visibility = View.GONE
            binding.counterContainer.unreadCounter.run {
                background = AppCompatResources.getDrawable(
                    binding.root.context,
                    R.drawable.shape_round_badge_info_count
                )
                visibility = View.VISIBLE
            }
            binding.counterContainer.unreadCounter.text = message.count.toString()
        }

        override fun onSwipingLeftCompleted() {
            // Rebinds the swiped row at its current position, then passes the entry at that same
            // position to the listener.
            notifyItemChanged(bindingAdapterPosition)

            swipingLeftCompletedListener.invoke(
                getItem(bindingAdapterPosition)
            )
        }

        override fun getSwipingLeftData(): SwipeData =
            SwipeData(
                ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.delete_icon_white
                ),
                R.color.const_1
            )

        /**
         * Returning null gives no right-swipe action, so onSwipingRightCompleted has nothing to
         * do.
         */
        override fun getSwipingRightData(): SwipeData? = null

        override fun onSwipingRightCompleted() = Unit
    }

    private class ItemDiffCallback : DiffUtil.ItemCallback<CampaignItemDataVO>() {
        override fun areItemsTheSame(
            oldItem: CampaignItemDataVO,
            newItem: CampaignItemDataVO
        ): Boolean =
            oldItem.id == newItem.id

        /**
         * Relies on the overridden equals, so a change only in Contact values under the same keys
         * does not rebind the row.
         */
        override fun areContentsTheSame(
            oldItem: CampaignItemDataVO,
            newItem: CampaignItemDataVO
        ): Boolean =
            oldItem == newItem
    }
}
