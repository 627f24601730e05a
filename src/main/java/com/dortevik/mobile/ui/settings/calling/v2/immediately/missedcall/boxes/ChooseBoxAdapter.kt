/*
 * Shows messaging boxes as rows in a RecyclerView. Each row holds the box name, its number
 * formatted with country code, plus sign and brackets, and a check mark on the row whose boxId
 * equals selectedBoxId. Tapping a row passes that box's id to the listener given at construction.
 * The adapter never changes selectedBoxId on its own. When a new list is submitted, ListAdapter
 * uses ItemDiffCallback to work out which rows changed, matching rows by boxId.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.boxes

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.messagingboxes.domain.models.MessagingBoxDomainModel
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.mobile.databinding.ItemChooseBoxBinding

class ChooseBoxAdapter(private val clickListener:(String) -> Unit) : ListAdapter<MessagingBoxDomainModel, ChooseBoxAdapter.ViewHolder>(ItemDiffCallback()) {

    /**
     * Assigning this does not redraw any rows. Only rows bound afterwards show the check mark in
     * its new place. If it is null, no row is checked.
     */
    var selectedBoxId: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves the row view unattached, because RecyclerView attaches row views
        // itself.
        val binding = ItemChooseBoxBinding
            .inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class ViewHolder(val binding: ItemChooseBoxBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: MessagingBoxDomainModel) {
            binding.boxInfo.setTitle(item.name)
            val number = AbsPhoneNumberFormatter.getNumberInFormat(
                item.number,
                AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS_AND_BRACKETS
            )

            binding.boxInfo.setSubTitle(number)
            binding.checkMark.isVisible = item.boxId == selectedBoxId
            // The listener is reset on every bind, so a recycled holder reports the id of the item
            // it now shows, not the one it showed before.
            binding.root.setOnClickListener {
                clickListener(item.boxId)
            }
        }
    }

    private class ItemDiffCallback : DiffUtil.ItemCallback<MessagingBoxDomainModel>() {
        override fun areItemsTheSame(
            oldItem: MessagingBoxDomainModel,
            newItem: MessagingBoxDomainModel
        ): Boolean{
            // Rows with the same boxId count as the same item, so a changed name or number updates
            // that row in place instead of removing it and inserting a new one.
            return oldItem.boxId == newItem.boxId
        }

        override fun areContentsTheSame(
            oldItem: MessagingBoxDomainModel,
            newItem: MessagingBoxDomainModel
        ): Boolean{
            // The rows are compared with equals. When this returns false, the row is bound again
            // with the new item.
            return oldItem == newItem
        }
    }
}
