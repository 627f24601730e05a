/*
 * Contract for the parking-slot dialog. It exposes observable load state, the unavailable-title
 * visibility, whether the park button is enabled and a one-shot dismiss, plus actions to load
 * slots, park by tap or typed number, and close.
 */
package com.dortevik.mobile.ui.parkingslots.viewmodel

import androidx.lifecycle.LiveData
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.parkingslots.view.viewobjects.ParkingSlotVO

interface ParkingSlotsDialogViewModel {
    val state: LiveData<State>
    val unavailableTitleVisibility: LiveData<Boolean>
    val parkingButtonAvailable: LiveData<Boolean>
    val dismiss: SingleLiveEvent<Unit>

    fun getParkedCalls()
    fun parkSlot(clickedSlot: ParkingSlotVO)
    fun close()
    fun changeParkNumber(parkedNumber: String)
    fun park()

    sealed class State {
        data class Data(val availableSlots: List<ParkingSlotVO>, val unavailableSlots: List<ParkingSlotVO>) : State()
        object Loading : State()
        object Error : State()
    }
}
