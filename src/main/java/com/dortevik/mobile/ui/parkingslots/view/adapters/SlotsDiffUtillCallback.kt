/*
 * Tells DiffUtil how to compare two slot lists: rows are the same item when their slot numbers
 * match, and unchanged when the objects are equal.
 */
package com.dortevik.mobile.ui.parkingslots.view.adapters

import androidx.recyclerview.widget.DiffUtil
import com.dortevik.mobile.ui.parkingslots.view.viewobjects.ParkingSlotVO

class SlotsDiffUtillCallback(
    private val oldSlots: List<ParkingSlotVO>,
    private val newSlots: List<ParkingSlotVO>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldSlots.size

    override fun getNewListSize(): Int = newSlots.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldSlots[oldItemPosition].slotNumber == newSlots[newItemPosition].slotNumber

    /**
     * ParkingSlotVO holds only slotNumber, so this matches areItemsTheSame and a matched row never
     * needs a content update.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldSlots[oldItemPosition] == newSlots[newItemPosition]
}
