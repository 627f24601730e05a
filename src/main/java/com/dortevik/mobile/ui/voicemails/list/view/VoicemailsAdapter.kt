/*
 * Feeds a RecyclerView with voicemail rows plus an optional trailing loading row, and diffs each
 * submitted list by voicemail id and then by equality. Binding styles each row by its new and
 * selected flags, loads the avatar through Picasso, and passes clicks, long clicks and finished
 * swipes to the callbacks given to the constructor. Each row's swipe visuals come from one shared
 * holder and depend on its deleted and new flags. showLoadingView and hideLoadingView add or
 * remove the loading row and keep isLoadingInProgress in step with it.
 */
package com.dortevik.mobile.ui.voicemails.list.view

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutVoicemailListItemBinding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.views.swipe.SwipeCompletingListener
import com.dortevik.mobile.ui.views.swipe.SwipeData
import com.dortevik.mobile.ui.views.swipe.SwipeElementsProvider
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.dortevik.mobile.ui.voicemails.list.viewmodel.VoicemailVO
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.utilities.RelativeDateTimeUtils
import com.squareup.picasso.Picasso

class VoicemailsAdapter(
    val context: Context,
    private val voicemailClickListener: (VoicemailVO) -> Unit,
    private val voicemailLongClickListener: (VoicemailVO) -> Unit,
    private val swipingLeftCompletedListener: (VoicemailVO) -> Unit,
    private val swipingRightCompletedListener: (VoicemailVO) -> Unit,
) : ListAdapter<VoicemailItem, RecyclerView.ViewHolder>(ItemDiffCallback()) {

    private val circleTransform = CircleTransform()
    /**
     * Set by showLoadingView and cleared by hideLoadingView; while it is true, further
     * showLoadingView calls do nothing, so only one loading row is appended.
     */
    var isLoadingInProgress = false

    /**
     * The ordinals are the view type ints that getItemViewType returns and onCreateViewHolder
     * reads.
     */
    enum class ViewType {VOICEMAIL, PROGRESS}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Any view type other than VOICEMAIL gets the loading layout.
        return if (viewType == ViewType.VOICEMAIL.ordinal) {
            val view = inflater.inflate(R.layout.layout_voicemail_list_item, parent, false)
            VoicemailsViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.layout_black_loading_item, parent, false)
            LoadingViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val rowItemVO = getItem(position)

        // Loading rows have nothing to bind.
        if (rowItemVO is VoicemailItem.Voicemail) {
            // Remember that the holders will be recycled, so if they
            // have any custom settings, you need to reset them to default first.

            val voicemailData = rowItemVO.item
            val binding = (holder as VoicemailsViewHolder).binding
            val context = holder.itemView.context

            // Both branches set the typeface and the date color, so a recycled row that last
            // showed a new voicemail does not stay bold.
            if (voicemailData.isNew) {
                binding.name.setTypeface(null, Typeface.BOLD)
                binding.date.setTypeface(null, Typeface.BOLD)
                binding.date.setTextColor(ContextCompat.getColor(context, R.color.surface_7))
            } else {
                binding.name.setTypeface(null, Typeface.NORMAL)
                binding.date.setTypeface(null, Typeface.NORMAL)
                binding.date.setTextColor(ContextCompat.getColor(context, R.color.surface_4))
            }
            // A missing contact shows an empty name instead of text left from the row's last use.
            binding.name.text = voicemailData.contact?.getContactName(context) ?: ""
            binding.date.text = RelativeDateTimeUtils.formatDateTime(context, voicemailData.date)

            if (voicemailData.isSelected) {
                // Cancelling the pending avatar load stops it from replacing the check icon when
                // it finishes on this recycled view.
                Picasso.get().cancelRequest(binding.contactIcon)
                binding.contactIcon.setImageResource(R.drawable.grid_check_circle)
            } else {
                Picasso.get()
                    .load(voicemailData.contact?.getAvatarUri())
                    .placeholder(voicemailData.contact.getContactIconId())
                    .transform(circleTransform)
                    .into(binding.contactIcon)
            }
            binding.userPresenceIcon.applyPresenceStatusIcon(voicemailData.presenceStatus)
            // The listeners capture this bind's voicemailData, so they are set again on every bind
            // to match the row now shown.
            binding.root.setOnClickListener { voicemailClickListener(voicemailData) }
            // Returning true marks the long press as handled.
            binding.root.setOnLongClickListener { voicemailLongClickListener(voicemailData); true }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val rowItemVO = getItem(position)
        // Only the Loading object maps to PROGRESS; every Voicemail row maps to VOICEMAIL.
        return if (rowItemVO.isItLoadingItem()) ViewType.PROGRESS.ordinal else ViewType.VOICEMAIL.ordinal
    }

    /**
     * Each swipe method looks up its row by bindingAdapterPosition at the moment it is called, not
     * at bind time.
     */
    inner class VoicemailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        SwipeCompletingListener, SwipeElementsProvider {

        val binding = LayoutVoicemailListItemBinding.bind(itemView)

        override fun onSwipingLeftCompleted() {
            // Asks the adapter to rebind this row, then passes the voicemail at that position to
            // the callback; a Loading row there is skipped.
            notifyItemChanged(this.bindingAdapterPosition)
            val voicemailData = getItem(bindingAdapterPosition)
            if (voicemailData is VoicemailItem.Voicemail) {
                swipingLeftCompletedListener(voicemailData.item)
            }
        }

        override fun onSwipingRightCompleted() {
            notifyItemChanged(this.bindingAdapterPosition)
            val voicemailData = getItem(bindingAdapterPosition)
            if (voicemailData is VoicemailItem.Voicemail) {
                swipingRightCompletedListener(voicemailData.item)
            }
        }

        /**
         * The deleted flag is checked first: a voicemail with both isDeleted and isNew set gets
         * the recover visuals. A new voicemail gets heard and any other gets unheard; a Loading
         * row gets null.
         */
        override fun getSwipingRightData(): SwipeData? {
            val voicemailData = getItem(bindingAdapterPosition)
            if (voicemailData is VoicemailItem.Voicemail) {
                return when {
                    voicemailData.item.isDeleted -> swipeDataHolder.recoverSwipeData
                    voicemailData.item.isNew -> swipeDataHolder.heardSwipeData
                    else -> swipeDataHolder.unheardSwipeData
                }
            }
            return null
        }

        /**
         * A left swipe shows the delete visuals for every row.
         */
        override fun getSwipingLeftData(): SwipeData {
            return swipeDataHolder.deleteSwipeData
        }
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun showLoadingView() {
        if (!isLoadingInProgress) {
            // Copies the rows into a new list that ends with the loading row; the cast requires
            // every current row to be a Voicemail.
            val items = currentList.map { (it as VoicemailItem.Voicemail).copy() }.toMutableList<VoicemailItem>()
            items.add(createLoadingData())
            submitList(items)
            isLoadingInProgress = true
        }
    }

    fun hideLoadingView() {
        // The flag is cleared even when no loading row is found, so the next showLoadingView can
        // append one.
        isLoadingInProgress = false

        if (currentList.isEmpty()) {
            return
        }

        val lastItem = currentList.last()
        // Only a trailing Loading row is removed; a list without one is not resubmitted.
        if (lastItem.isItLoadingItem()) {
            val items = currentList.toMutableList()
            items.removeLast()
            submitList(items)
        }
    }

    private fun createLoadingData(): VoicemailItem {
        return VoicemailItem.Loading
    }

    private fun VoicemailItem.isItLoadingItem(): Boolean {
        return this is VoicemailItem.Loading
    }

    /**
     * For example, an old and a new Voicemail with voicemailId 7 are the same item; if their
     * wrapped VoicemailVO values are not equal, areContentsTheSame returns false and the row is
     * rebound.
     */
    private class ItemDiffCallback : DiffUtil.ItemCallback<VoicemailItem>() {
        override fun areItemsTheSame(oldItem: VoicemailItem, newItem: VoicemailItem): Boolean =
            when (oldItem) {
                is VoicemailItem.Voicemail -> {
                    newItem is VoicemailItem.Voicemail && newItem.item.voicemailId == oldItem.item.voicemailId
                }
                VoicemailItem.Loading -> {
                    newItem is VoicemailItem.Loading
                }
            }

        override fun areContentsTheSame(oldItem: VoicemailItem, newItem: VoicemailItem): Boolean =
            when (oldItem) {
                is VoicemailItem.Voicemail -> {
                    newItem is VoicemailItem.Voicemail && newItem == oldItem
                }
                VoicemailItem.Loading -> {
                    newItem is VoicemailItem.Loading
                }
            }
    }

    /**
     * Built while the adapter is constructed, from its context; every row shares these SwipeData
     * values.
     */
    private val swipeDataHolder = SwipeDataHolder(context)

    /**
     * Each SwipeData pairs a drawable with a color resource id and is created on its first use,
     * then reused.
     */
    private class SwipeDataHolder(private val context: Context) {
        val deleteSwipeData by lazy {
            SwipeData(
                ContextCompat.getDrawable(context, R.drawable.delete_icon_white),
                R.color.const_1
            )
        }

        val heardSwipeData by lazy {
            SwipeData(
                ContextCompat.getDrawable(context, R.drawable.voicemail_heard_icon),
                R.color.const_7
            )
        }

        val unheardSwipeData by lazy {
            SwipeData(
                ContextCompat.getDrawable(context, R.drawable.voicemail_unheard_icon),
                R.color.const_7
            )
        }

        val recoverSwipeData by lazy {
            SwipeData(
                ContextCompat.getDrawable(context, R.drawable.voicemail_recover_icon_white),
                R.color.const_3
            )
        }
    }
}
