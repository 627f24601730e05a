/*
 * Renders each CdrVO as a row showing its name, formatted start time and direction icon, and
 * passes row taps to the callback given in the constructor. setCdrs swaps in a new list and
 * redraws every row.
 */
package com.dortevik.mobile.ui.recording

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ItemCdrBinding
import com.dortevik.mobile.utilities.UnixTimeUtils

private const val DRAWABLE_INBOUND_RES: Int = R.drawable.ic_call_inbound
private const val DRAWABLE_OUTBOUND_RES: Int = R.drawable.ic_call_outbound

class CdrsAdapter(private val cdrClickListener: (CdrVO) -> Unit) :
    RecyclerView.Adapter<CdrsAdapter.CdrViewHolder>() {

    private var cdrList: List<CdrVO> = mutableListOf()

    /**
     * Stores the given list reference and redraws all rows, with no diffing of old and new
     * entries.
     */
    fun setCdrs(cdrds: List<CdrVO>) {
        this.cdrList = cdrds
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CdrViewHolder {
        val binding =
            ItemCdrBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CdrViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CdrViewHolder, position: Int) {
        holder.bind(cdrList[position])
    }

    override fun getItemCount() = cdrList.size

    inner class CdrViewHolder(val binding: ItemCdrBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(cdr: CdrVO) {
            with(binding) {
                // The listener is set again on every bind, so a recycled holder reports the entry
                // it currently shows.
                root.setOnClickListener { cdrClickListener.invoke(cdr) }
                name.text = cdr.nameForView
                date.text =
                    UnixTimeUtils.formatTimestamp(cdr.startTimeMs, "yyyy-MM-dd HH:mm:ss", true)
                // Incoming entries get the inbound icon, and all others get the outbound icon.
                val icon = if (cdr.isIncoming) DRAWABLE_INBOUND_RES else DRAWABLE_OUTBOUND_RES
                type.setImageResource(icon)
            }
        }
    }
}
