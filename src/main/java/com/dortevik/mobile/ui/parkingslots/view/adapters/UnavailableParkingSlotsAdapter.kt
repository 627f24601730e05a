/*
 * Lists the occupied parking slots with their own row layout. Each row is labelled by slot number
 * through the same string resource as the free slots, and rows do not respond to taps.
 */
package com.dortevik.mobile.ui.parkingslots.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.parkingslots.view.viewobjects.ParkingSlotVO

class UnavailableParkingSlotsAdapter : RecyclerView.Adapter<UnavailableParkingSlotsAdapter.ParkingSlotViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParkingSlotViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_parking_slot_unavailable, parent, false)
        return ParkingSlotViewHolder(view)
    }

    override fun getItemCount(): Int = unavailableSlots.size

    override fun onBindViewHolder(holder: ParkingSlotViewHolder, position: Int) =
            holder.bind(unavailableSlots[position])

    var unavailableSlots: List<ParkingSlotVO> = emptyList()
        set(value) {
            // Each assignment rebinds every row through notifyDataSetChanged, unlike the diffing
            // in ParkingSlotsAdapter, so an unchanged list still refreshes all visible rows.
            field = value
            notifyDataSetChanged()
        }

    inner class ParkingSlotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val slotName: TextView = itemView.findViewById(R.id.slot_name)

        fun bind(slot: ParkingSlotVO) {
            // Keeps no reference to the slot, since no click handler needs it.
            slotName.text = itemView.context.getString(R.string.ParkName, slot.slotNumber)
        }
    }
}
