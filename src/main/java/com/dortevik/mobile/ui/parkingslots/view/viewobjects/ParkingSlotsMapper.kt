/*
 * Converts a parked slot from the web API model into a display object that keeps only its slot
 * number.
 */
package com.dortevik.mobile.ui.parkingslots.view.viewobjects

import com.dortevik.android.asl.models.webapi.ParkedSlot

class ParkingSlotsMapper {
    fun map(entity: ParkedSlot) = ParkingSlotVO(entity.slotNumber)
}
