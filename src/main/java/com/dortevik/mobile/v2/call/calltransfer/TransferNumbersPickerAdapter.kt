/*
 * Adapts a list of TransferNumbersData to number_dialog_item rows for a picker dialog, showing
 * each entry's formatted number and its name.
 */
package com.dortevik.mobile.v2.call.calltransfer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.recyclerview.widget.RecyclerView

import com.dortevik.android.asl.utils.formatPhoneNumber
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.NumberDialogItemBinding

class TransferNumbersPickerAdapter(context: Context, private val data: List<TransferNumbersData>) :
    ArrayAdapter<TransferNumbersData>(context, R.layout.number_dialog_item, data) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Inflates a new binding for every row and fills it through ViewHolder, which here only
        // wraps the binding.
        val binding = NumberDialogItemBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = ViewHolder(binding)
        holder.bind(data[position])
        return holder.itemView
    }

    inner class ViewHolder(val binding: NumberDialogItemBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(transferNumbersData: TransferNumbersData) {
            // Only the number goes through formatPhoneNumber, and the name is shown as stored.
            binding.number.text = formatPhoneNumber(transferNumbersData.number)
            binding.label.text = transferNumbersData.name
        }
    }
}
