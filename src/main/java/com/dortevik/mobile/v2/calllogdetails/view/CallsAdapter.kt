/*
 * Binds a list of CallsData to call-detail rows in a RecyclerView. Every row shows the call type,
 * duration and start time, and only the first row also shows the date. updateData replaces the
 * whole list and asks for a full rebind, so rows always reflect the latest list. The Context
 * passed in is used only to turn a call type into display text.
 */
package com.dortevik.mobile.v2.calllogdetails.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.calllogs.mapper.CallLogType
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutCallDetailsItemBinding
import com.dortevik.mobile.v2.recent.view.calllog.data.CallsData

internal class CallsAdapter(
    private var callsList: List<CallsData>,
    private val context: Context
) :
    RecyclerView.Adapter<CallsAdapter.CallDetailsViewHolder>() {

    /**
     * Replaces the list rather than diffing it, so every visible row is redrawn and no item
     * animations run.
     */
    fun updateData(data: List<CallsData>) {
        callsList = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CallDetailsViewHolder {
        val binding = LayoutCallDetailsItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CallDetailsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CallDetailsViewHolder, position: Int) {
        val data = callsList[position]
        val binding = holder.binding
        // The date acts as a single header above position 0. The else branch is needed because a
        // holder recycled from the first row would otherwise keep its date visible.
        if (isFirstItem(position)) {
            binding.callDate.visibility = View.VISIBLE
            binding.callDate.text = data.dateWhen
        } else {
            binding.callDate.visibility = View.GONE
        }
        // This uses the private extension below, not Any.toString(), because it takes a Context
        // argument.
        binding.callType.text = data.callLogType.toString(context)
        binding.callDuration.text = data.duration
        binding.callTime.text = data.callStart

    }

    /**
     * The when has no else branch, so a new CallLogType value would stop this from compiling until
     * it is handled here. INVALID shows an empty type label.
     */
    private fun CallLogType.toString(context: Context): String {
        return when (this) {
            CallLogType.INCOMING -> context.getString(R.string.call_type_incoming)
            CallLogType.OUTGOING -> context.getString(R.string.call_type_outgoing)
            CallLogType.MISSED -> context.getString(R.string.call_type_missed)
            CallLogType.INVALID -> ""
        }
    }

    override fun getItemCount(): Int = callsList.size
    private fun isFirstItem(position: Int): Boolean = position == 0

    internal inner class CallDetailsViewHolder(
        val binding: LayoutCallDetailsItemBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
