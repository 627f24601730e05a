/*
 * Shows NumberVO items as single-choice rows, each with its number, an optional label, shared or
 * blocked badges and a radio button that mirrors isSelected. Callers replace the whole list
 * through updateData, which redraws every row. Tapping an enabled row passes that row's bind-time
 * position to clickListener.
 */
package com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutSelectNumberItemBinding
import com.dortevik.mobile.utilities.getStringWithAppName
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberLabel
import com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel.NumberVO

class SharedNumbersAdapter(private var numbers: List<NumberVO> = listOf(),
                           private val clickListener: (position: Int) -> Unit
) : RecyclerView.Adapter<SharedNumbersAdapter.SharedNumbersViewHolder>() {

    /**
     * Swaps the list reference and refreshes every row at once, with no per-item diffing or change
     * animation.
     */
    fun updateData(numbers: List<NumberVO>) {
        this.numbers = numbers
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharedNumbersViewHolder =
            SharedNumbersViewHolder(LayoutSelectNumberItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: SharedNumbersViewHolder, position: Int) {
        val vo = numbers[position]
        val sharedNumber = vo.numberData
        holder.binding.number.text = sharedNumber.number
        val context = holder.itemView.context
        // Shared and Unknown map to an empty string, so their label view is hidden below, while
        // Personal shows its own text.
        val labelValue = when (val label = sharedNumber.label) {
            NumberLabel.Extension -> context.getString(R.string.ExtensionNumber)
            NumberLabel.DirectNumber -> context.getStringWithAppName(R.string.OomaOfficeNumberAndroid)
            NumberLabel.FaxNumber -> context.getString(R.string.FaxNumber)
            NumberLabel.Shared, NumberLabel.Unknown -> ""
            is NumberLabel.Personal -> label.text
        }
        // Null and empty both use GONE, so the row collapses rather than leaving a blank label
        // gap.
        if (!labelValue.isNullOrEmpty()) {
            holder.binding.numberLabel.visibility = View.VISIBLE
            holder.binding.numberLabel.text = labelValue
        } else {
            holder.binding.numberLabel.visibility = View.GONE
        }

        val isBlockedNumber = sharedNumber.isBlockedNumber
        // a blocked number is never shown as shared
        val isSharedNumber = sharedNumber.isSharedNumber && !isBlockedNumber
        // The container shows when either badge shows: a number flagged both shared and blocked
        // shows the container and the blocked badge but not the shared badge.
        holder.binding.numberLabelContainer.visibility = if (isSharedNumber || isBlockedNumber) View.VISIBLE else View.GONE
        holder.binding.blockedNumberLabel.visibility = if (isBlockedNumber) View.VISIBLE else View.GONE
        holder.binding.sharedNumberLabel.visibility = if (isSharedNumber) View.VISIBLE else View.GONE

        // Rows always use the radio button, never the checkbox, so the list reads as
        // single-choice.
        holder.binding.selectNumberCheckbox.visibility = View.GONE
        holder.binding.selectNumberRadioButton.visibility = View.VISIBLE
        holder.binding.selectNumberRadioButton.isChecked = vo.isSelected
        val isEnabled = vo.isEnabled
        // No listener is attached to disabled rows in this bind.
        holder.binding.root.isEnabled = isEnabled
        if (isEnabled) {
            // The position is captured at bind time and is not looked up again at click time.
            holder.binding.root.setOnClickListener { clickListener.invoke(position) }
        }
    }

    override fun getItemCount(): Int = numbers.size

    inner class SharedNumbersViewHolder(val binding: LayoutSelectNumberItemBinding) : RecyclerView.ViewHolder(binding.root)
}
