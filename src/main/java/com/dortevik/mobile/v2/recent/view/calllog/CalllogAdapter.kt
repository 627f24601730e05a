/*
 * Feeds a RecyclerView with call-log rows and two marker rows: a trailing Loading row while more
 * items are fetched, and a transparent Empty row when a data set arrives empty. updateData
 * replaces the whole list. showLoadingView and hideLoadingView touch only the trailing Loading
 * row, and isLoadingInProgress records whether one was added. getItemViewType maps each item to a
 * ViewType ordinal, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * only call-log rows.
 */
package com.dortevik.mobile.v2.recent.view.calllog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutCalllogItem2Binding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.dortevik.mobile.utilities.RelativeDateTimeUtils
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.utilities.getNumberForCallback
import com.dortevik.mobile.v2.recent.view.calllog.data.AppearanceCallType
import com.dortevik.mobile.v2.recent.view.calllog.data.RecentsItem
import com.dortevik.mobile.v2.recent.view.calllog.data.getImageId
import com.squareup.picasso.Picasso

class CalllogAdapter(
        private val groupedData: MutableList<RecentsItem>,
        private val infoClickListener: (Int) -> Unit,
        private val callLogClickListener: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The fragment reads this to hold back load-more requests. Only updateData, showLoadingView
     * and hideLoadingView set it.
     */
    var isLoadingInProgress = false
        private set

    private val circleTransform = CircleTransform()

    /**
     * Replaces every item, including any Loading row, so the flag is cleared too. An empty list
     * becomes a single Empty row, so the list is never left empty.
     */
    fun updateData(data: List<RecentsItem>) {
        groupedData.clear()
        isLoadingInProgress = false
        groupedData += data
        if (data.isEmpty()) {
            showTopEmptyView()
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View types are the ViewType ordinals produced by getItemViewType. Any value other than
        // CALL_LOG or PROGRESS gets the transparent layout.
        return when (viewType) {
            ViewType.CALL_LOG.ordinal -> {
                CalllogsViewHolder(inflater.inflate(R.layout.layout_calllog_item2, parent, false))
            }
            ViewType.PROGRESS.ordinal -> {
                LoadingViewHolder(inflater.inflate(R.layout.layout_black_loading_item, parent, false))
            }
            else /* ViewType.TOP_TRANSPARENT */ -> {
                EmptyViewHolder(inflater.inflate(R.layout.layout_recent_transparent_item, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = groupedData[position]
        // Loading and Empty rows have nothing to bind.
        if (data is RecentsItem.CallLog) {
            val binding = (holder as CalllogsViewHolder).binding
            val context = holder.itemView.context
            with(binding) {
                showContactAvatar(contactImage, data)
                showCallTypeImage(callTypeImage, data.appearanceCallType)
                contactName.text = getContactName(data, context)
                callDate.text = RelativeDateTimeUtils.formatDateTime(context, data.date)
                userPresenceIcon.applyPresenceStatusIcon(data.presenceStatus)
                // The number passed on comes from the contact's getNumberForCallback, given the
                // logged number.
                root.setOnClickListener {
                    val number = data.contact.getNumberForCallback(data.number)
                    callLogClickListener(number)
                }
                callInfo.setOnClickListener {
                    // Reports the position this row had when it was bound.
                    infoClickListener(position)
                }
            }
        }
    }

    private fun getContactName(data: RecentsItem.CallLog, context: Context): String {
        val contactName = data.contact.getContactName(context)
        // Any count other than 1 uses the grouped string; for example, a count of 3 formats the
        // name together with 3.
        return if (data.countCalls != 1) {
            context.getString(R.string.ContactNameMissedCalls, contactName, data.countCalls)
        } else {
            contactName
        }
    }

    private fun showCallTypeImage(imageView: ImageView, callType: AppearanceCallType) {
        val resId = callType.getImageId()
        // Using the same resource as the placeholder shows the icon at once while Picasso loads
        // it.
        Picasso.get().load(resId).placeholder(resId).into(imageView)
    }

    private fun showContactAvatar(imageView: ImageView, data: RecentsItem.CallLog) {
        // Shows the contact's icon resource until the avatar loads. The one shared circleTransform
        // crops every avatar round.
        Picasso.get()
                .load(data.contact.getAvatarUri())
                .placeholder(data.contact.getContactIconId())
                .transform(circleTransform)
                .into(imageView)
    }

    override fun getItemCount(): Int = groupedData.size

    override fun getItemViewType(position: Int): Int {
        return when {
            groupedData[position].isItLoadingItem() -> ViewType.PROGRESS.ordinal
            groupedData[position].isItEmptyItem() -> ViewType.TOP_TRANSPARENT.ordinal
            else -> ViewType.CALL_LOG.ordinal
        }
    }

    private fun createLoadingData(): RecentsItem = RecentsItem.Loading

    private fun RecentsItem.isItLoadingItem(): Boolean = this is RecentsItem.Loading

    private fun showTopEmptyView() {
        groupedData.add(createEmptyView())
    }

    private fun createEmptyView(): RecentsItem = RecentsItem.Empty

    private fun RecentsItem.isItEmptyItem(): Boolean = this is RecentsItem.Empty

    fun showLoadingView() {
        // This guard keeps at most one Loading row at the end.
        if (isLoadingInProgress) return
        groupedData.add(createLoadingData())
        // The index is taken after the add; for example, 20 items become 21 and position 20 is
        // reported.
        notifyItemInserted(itemCount - 1)
        isLoadingInProgress = true
    }

    fun hideLoadingView() {
        isLoadingInProgress = false
        // Needs at least one item, since index -1 on an empty list throws. Only a trailing Loading
        // row is removed.
        if (groupedData[itemCount - 1].isItLoadingItem()) {
            groupedData.removeAt(itemCount - 1)
            // itemCount is read after the removal, so it equals the removed index; for example, 21
            // items drop to 20 and position 20 is reported.
            notifyItemRemoved(itemCount)
        }
    }

    /**
     * Entries are used by ordinal in both getItemViewType and onCreateViewHolder.
     */
    enum class ViewType {
        CALL_LOG,
        PROGRESS,
        TOP_TRANSPARENT
    }

    inner class CalllogsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Binds once per inflated view, so a recycled holder reuses the same views.
         */
        val binding: LayoutCalllogItem2Binding = LayoutCalllogItem2Binding.bind(itemView)
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private companion object {
        private const val SINGLE_CALLLOG = 1
    }
}
