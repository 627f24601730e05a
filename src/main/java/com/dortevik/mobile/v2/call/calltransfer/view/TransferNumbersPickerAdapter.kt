/*
 * Supplies the rows of the transfer-number chooser dialog. For each row, getView inflates a new
 * NumberDialogItemBinding, wraps it in a ViewHolder and binds the matching entry. Each row shows
 * the formatted number and a label chosen by the entry's type.
 */
package com.dortevik.mobile.v2.call.calltransfer.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.utils.tryToFormatPhoneNumber
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.NumberDialogItemBinding
import com.dortevik.mobile.utilities.getStringWithAppName

class TransferNumbersPickerAdapter(
    context: Context,
    private val data: List<TransferNumbersData>
) : ArrayAdapter<TransferNumbersData>(context, R.layout.number_dialog_item, data) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = NumberDialogItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = ViewHolder(binding)
        // Indexes the same list given to ArrayAdapter, so position stays within data while that
        // list is unchanged.
        holder.bind(data[position])
        return holder.itemView
    }

    /**
     * Extends RecyclerView.ViewHolder only to carry the binding root as itemView for getView to
     * return.
     */
    class ViewHolder(
        val binding: NumberDialogItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(transferNumbersData: TransferNumbersData) {
            binding.apply {
                absoluteAdapterPosition
                number.text = tryToFormatPhoneNumber(transferNumbersData.number)
                label.text = transferNumbersData.type.getText(root.context)
            }
        }

        /**
         * Named entries show their own name. Direct and Extension use string resources, with
         * Direct going through getStringWithAppName. The when is exhaustive over the sealed type,
         * so a new subtype needs a branch here.
         */
        private fun TransferNumbersData.TransferNumberType.getText(context: Context): String =
            when (this) {
                is TransferNumbersData.TransferNumberType.Named -> name
                TransferNumbersData.TransferNumberType.Direct -> context.getStringWithAppName(R.string.OomaOfficeNumberAndroid)
                TransferNumbersData.TransferNumberType.Extension -> context.getString(R.string.ExtensionNumber)
            }
    }
}
