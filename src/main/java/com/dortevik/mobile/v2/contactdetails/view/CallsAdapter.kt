/*
 * Renders the calls list on the contact details screen by binding each CallDataVO into an inflated
 * call-details row. The ListAdapter base diffs submitted lists through CallsItemDiffCallback, so
 * rows are read with getItem. Only the top row shows a date, and a row is tappable, with
 * recordings and chevron shown, only when its call has recordings; a tap passes the whole item to
 * detailsCallback.
 */
package com.dortevik.mobile.v2.contactdetails.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.calllogs.mapper.CallLogType
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutCallDetailsItemBinding
import com.dortevik.mobile.ui.views.webview.CoolDownClickListener
import com.dortevik.mobile.v2.contactdetails.viewmodel.CallDataVO

class CallsAdapter(private val detailsCallback: (CallDataVO) -> Unit) :
    ListAdapter<CallDataVO, CallsAdapter.CallDetailsViewHolder>(CallsItemDiffCallback()) {

    inner class CallDetailsViewHolder(val binding: LayoutCallDetailsItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CallDetailsViewHolder {
        val binding =
            LayoutCallDetailsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CallDetailsViewHolder(binding)
    }

    /**
     * Each item-dependent view is set on both branches because holders are recycled and would
     * otherwise keep an earlier row's visibility or click listener.
     */
    override fun onBindViewHolder(holder: CallDetailsViewHolder, position: Int) {
        val item = getItem(position)
        val callDetailsData = item.callData
        val binding = holder.binding
        val isFirstItem = isFirstItem(position)
        if (isFirstItem) {
            binding.callDate.visibility = View.VISIBLE
            binding.callDate.text = callDetailsData.dateWhen
        } else {
            binding.callDate.visibility = View.GONE
        }
        // This one flag drives the recordings view, the chevron and the click handler, so a call
        // without recordings shows neither and ignores taps.
        val showRecording = callDetailsData.callRecordings.isNotEmpty()
        binding.callRecordings.visibility = if (showRecording) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Chevron
        binding.chevronMore.visibility = if (showRecording) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (showRecording) {
            binding.root.setOnClickListener(
                CoolDownClickListener {
                    detailsCallback(item)
                }
            )
        } else {
            // Clearing is needed for a recycled holder that last bound a row with recordings.
            binding.root.setOnClickListener(null)
        }
        with(holder.itemView.context) {
            binding.callType.text = callDetailsData.callLogType.toString(this)
            binding.callDuration.text = callDetailsData.duration
            binding.callTime.text = callDetailsData.callStart
            binding.progressBar.visibility = if (item.isLoading) View.VISIBLE else View.GONE
        }
    }

    /**
     * The when is exhaustive over the four call types; INVALID gets an empty label.
     */
    private fun CallLogType.toString(context: Context): String {
        return when (this) {
            CallLogType.INCOMING -> context.getString(R.string.CallTypeIncoming)
            CallLogType.OUTGOING -> context.getString(R.string.CallTypeOutgoing)
            CallLogType.MISSED -> context.getString(R.string.Missed)
            CallLogType.INVALID -> ""
        }
    }

    /**
     * Only position 0 counts, so just one date is shown at the top whatever each row's dateWhen
     * holds.
     */
    private fun isFirstItem(position: Int) = position == 0
}
