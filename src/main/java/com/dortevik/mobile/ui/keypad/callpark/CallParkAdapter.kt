/*
 * Shows call park slots as RecyclerView rows, each inflated from CallParkItemBinding and filled
 * from one CallParkVO. Being a ListAdapter, it diffs each submitted list with ItemDiffCallback off
 * the main thread and rebinds only the rows that changed. A tap on a row passes that row's slot to
 * the callback given to the constructor.
 */
package com.dortevik.mobile.ui.keypad.callpark

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.CallParkItemBinding
import com.dortevik.mobile.ui.keypad.callpark.viewmodel.CallParkVO

class CallParkAdapter(
    private val slotClickListener: (CallParkVO) -> Unit
) : ListAdapter<CallParkVO, CallParkAdapter.ViewHolder>(ItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself when it lays it
        // out.
        val binding =
            CallParkItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(val binding: CallParkItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(slot: CallParkVO) {
            // The listener is set again on every bind, so a recycled row reports the slot it shows
            // now and not the one it showed before.
            binding.root.setOnClickListener {
                slotClickListener.invoke(slot)
            }

            // slotName is passed as the format argument of the SpoWithNumber string resource.
            binding.slotInfo.title = itemView.context.getString(R.string.SpoWithNumber, slot.slotName)
            binding.slotInfo.subTitle = slot.callerName
            binding.time.text = slot.duration
        }
    }

    private class ItemDiffCallback : DiffUtil.ItemCallback<CallParkVO>() {
        override fun areItemsTheSame(oldItem: CallParkVO, newItem: CallParkVO): Boolean {
            // Rows are matched by callId, so a slot whose other fields change is redrawn in place
            // rather than removed and re-inserted.
            return oldItem.callId == newItem.callId
        }

        override fun areContentsTheSame(oldItem: CallParkVO, newItem: CallParkVO): Boolean {
            // Relies on CallParkVO equality; any difference causes onBindViewHolder to run again
            // for that row.
            return oldItem == newItem
        }
    }
}
