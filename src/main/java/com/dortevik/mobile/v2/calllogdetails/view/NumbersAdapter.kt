/*
 * Lists a contact's numbers, each with an optional label, a call button and a message button. Both
 * buttons pass that row's number string to the click callbacks supplied by the caller. updateData
 * swaps in a new list and rebinds every row. Holders are reused, so each bind resets the
 * visibility of every view, and the extension check runs last so it can override the earlier
 * settings.
 */
package com.dortevik.mobile.v2.calllogdetails.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.mobile.databinding.LayoutContactNumberItemBinding
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberLabel

internal class NumbersAdapter(
    private var numbers: List<NumberData>,
    private val callBtnClickListener: (String) -> Unit,
    private val sendMessageClickListener: (String) -> Unit,
    private val showMessageBtn: Boolean
) : RecyclerView.Adapter<NumbersAdapter.NumbersViewHolder>() {

    fun updateData(data: List<NumberData>) {
        numbers = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NumbersViewHolder {
        val binding = LayoutContactNumberItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return NumbersViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NumbersViewHolder, position: Int) {
        val data = numbers[position]
        val number = data.number
        val binding = holder.binding
        binding.number.text = number
        // A null or empty label hides the label view. The else branch makes it visible again on
        // holders recycled from rows without a label.
        // Only a contact's own label has text to show here.
        val label = (data.label as? NumberLabel.Personal)?.text
        if (label.isNullOrEmpty()) {
            binding.numberLabel.visibility = View.GONE
        } else {
            binding.numberLabel.visibility = View.VISIBLE
            binding.numberLabel.text = label
        }
        // The listener captures this bind's number, replacing any listener left on a recycled
        // holder. Forcing the button visible undoes an earlier bind that hid it for an extension.
        binding.callBtn.setOnClickListener { callBtnClickListener(number) }
        binding.callBtn.visibility = View.VISIBLE
        // showMessageBtn applies to every row alike, but the extension check below can still hide
        // the button per row.
        binding.messageBtn.visibility = if (showMessageBtn) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.messageBtn.setOnClickListener {
            sendMessageClickListener(number)
        }
        // This must come after the visibility assignments above. For example, with showMessageBtn
        // true, an extension row still ends with both buttons GONE. Its click listeners stay
        // attached but cannot be reached while hidden.
        if (ContactUtils.isExtension(number)) {
            binding.callBtn.visibility = View.GONE
            binding.messageBtn.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = numbers.size

    internal inner class NumbersViewHolder(
        val binding: LayoutContactNumberItemBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
