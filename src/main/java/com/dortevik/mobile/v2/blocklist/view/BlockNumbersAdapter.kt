/*
 * Shows a scrollable list of phone numbers, each with a checkbox, for choosing numbers in the
 * block-list screen. The adapter holds three parallel lists: numbers, checked states and enabled
 * states. `updateData` replaces all three and redraws the list. Each bound row shows the number,
 * an optional label and a blocked or shared badge. Clicks on an enabled row go to the caller's
 * callback as the row position.
 */
package com.dortevik.mobile.v2.blocklist.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutSelectNumberItemBinding
import com.dortevik.mobile.utilities.getStringWithAppName
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberLabel

/**
 * `onBindViewHolder` reads `selectionStatus` and `enabledStatus` at each row's position, but the
 * row count comes only from `numbers`. Both flag lists must therefore be at least as long as
 * `numbers`.
 */
class BlockNumbersAdapter(
    private var numbers: List<NumberData> = listOf(),
    private var selectionStatus: List<Boolean> = listOf(),
    private var enabledStatus: List<Boolean> = listOf(),
    private val clickListener: (position: Int) -> Unit,
) : RecyclerView.Adapter<BlockNumbersAdapter.BlockNumbersViewHolder>() {

    /**
     * All three lists are swapped together, so the adapter never pairs new numbers with old flags.
     * `notifyDataSetChanged` then rebinds every visible row.
     */
    fun updateData(numbers: List<NumberData>, selectionStatus: List<Boolean>, enabledStatus: List<Boolean>) {
        this.numbers = numbers
        this.selectionStatus = selectionStatus
        this.enabledStatus = enabledStatus
        notifyDataSetChanged()
    }

    inner class BlockNumbersViewHolder(
        val binding: LayoutSelectNumberItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockNumbersViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = LayoutSelectNumberItemBinding.inflate(inflater, parent, false)
        return BlockNumbersViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BlockNumbersViewHolder, position: Int) {
        val numberItem = numbers[position]

        val formattedNumber = numberItem.number
        val binding = holder.binding
        binding.number.text = formattedNumber

        val context = holder.itemView.context
        val label =
            when (numberItem.label) {
                NumberLabel.Extension -> context.getString(R.string.ExtensionNumber)
                NumberLabel.DirectNumber -> context.getStringWithAppName(R.string.OomaOfficeNumberAndroid)
                NumberLabel.FaxNumber -> context.getString(R.string.FaxNumber)
                NumberLabel.Shared -> ""
                NumberLabel.Unknown -> ""
                is NumberLabel.Personal -> numberItem.label.text
            }

        if (!label.isNullOrEmpty()) {
            binding.numberLabel.visibility = View.VISIBLE
            binding.numberLabel.text = label
        } else {
            binding.numberLabel.visibility = View.GONE
        }

        val isBlockedNumber = numberItem.isBlockedNumber
        // Blocked wins over shared. A number that is both shows only the blocked badge, and the
        // container is shown if either badge is.
        val isSharedNumber = numberItem.isSharedNumber && !isBlockedNumber

        binding.numberLabelContainer.isVisible = isBlockedNumber || isSharedNumber
        binding.blockedNumberLabel.isVisible = isBlockedNumber
        binding.sharedNumberLabel.isVisible = isSharedNumber

        // Rows are always multi-select, so the checkbox is shown and the radio button hidden.
        binding.selectNumberCheckbox.isVisible = true
        binding.selectNumberCheckbox.isChecked = selectionStatus[position]
        binding.selectNumberRadioButton.isVisible = false

        val enabled = enabledStatus[position]
        binding.root.isEnabled = enabled
        if (enabled) {
            // The position is captured when the row is bound.
            binding.root.setOnClickListener {
                clickListener(position)
            }
        }
    }

    override fun getItemCount(): Int = numbers.size
}
