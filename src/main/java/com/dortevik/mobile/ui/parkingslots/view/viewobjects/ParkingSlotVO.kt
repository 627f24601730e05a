/*
 * Display model for one parking slot; equality compares only its number.
 */
package com.dortevik.mobile.ui.parkingslots.view.viewobjects

data class ParkingSlotVO(
    val slotNumber: Int
)
