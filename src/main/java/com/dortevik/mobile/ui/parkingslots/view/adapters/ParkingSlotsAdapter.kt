/*
 * Shows the free parking slots as tappable rows labelled with their slot number, and passes the
 * tapped slot to the listener. Setting slots diffs the old and new lists so that only the rows
 * that changed are updated.
 */
package com.dortevik.mobile.ui.parkingslots.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.parkingslots.view.viewobjects.ParkingSlotVO

class ParkingSlotsAdapter(private val listener: (ParkingSlotVO) -> Unit) :
    RecyclerView.Adapter<ParkingSlotsAdapter.ParkingSlotViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParkingSlotViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_item_parking_slot, parent, false)
        return ParkingSlotViewHolder(view)
    }

    override fun getItemCount(): Int = slots.size

    override fun onBindViewHolder(holder: ParkingSlotViewHolder, position: Int) =
        holder.bind(slots[position])

    var slots: List<ParkingSlotVO> = emptyList()
        set(value) {
            // The diff must run against field before it is overwritten. If these lines were
            // swapped, the new list would be compared with itself and no changes would be
            // dispatched.
            val diffResult = DiffUtil.calculateDiff(SlotsDiffUtillCallback(field, value))
            field = value
            diffResult.dispatchUpdatesTo(this)
        }

    inner class ParkingSlotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val slotName: TextView = itemView.findViewById(R.id.slot_name)

        private var slot: ParkingSlotVO? = null

        init {
            // The listener is attached once per holder and reads whichever slot was bound last, so
            // a tap before any bind does nothing.
            itemView.setOnClickListener { slot?.let { listener.invoke(it) } }
        }

        fun bind(slot: ParkingSlotVO) {
            this.slot = slot
            slotName.text = itemView.context.getString(R.string.ParkName, slot.slotNumber)
        }
    }
}
