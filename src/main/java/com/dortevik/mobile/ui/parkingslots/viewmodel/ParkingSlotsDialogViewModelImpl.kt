/*
 * Backs the parking-slot dialog. On creation it joins the shared event bus and asks the call-logs
 * manager for parked slots, then builds the free and occupied lists when the result event arrives.
 * Parking by tap or by typed number goes through the interactor and always fires dismiss, and
 * onCleared leaves the bus.
 */
package com.dortevik.mobile.ui.parkingslots.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortevik.android.asl.events.ParkingSlotsReceivedEvent
import com.dortevik.android.asl.managers.CallLogsManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.webapi.ParkedSlot
import com.dortevik.android.asl.sip.interactor.CallInteractor
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.parkingslots.viewmodel.ParkingSlotsDialogViewModel.State
import com.dortevik.mobile.ui.parkingslots.view.viewobjects.ParkingSlotVO
import com.dortevik.mobile.ui.parkingslots.view.viewobjects.ParkingSlotsMapper
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ParkingSlotsDialogViewModelImpl @Inject constructor(
    private val interactor: CallInteractor
) : ViewModel(),
    ParkingSlotsDialogViewModel {

    /**
     * Holds the last valid typed number. It is not cleared by later invalid input, but the button
     * is disabled then.
     */
    private var spotNumber: Int? = null
    override val state = MutableLiveData<State>()
    override val unavailableTitleVisibility = MutableLiveData<Boolean>()
    override val parkingButtonAvailable = MutableLiveData<Boolean>()
    override val dismiss = SingleLiveEvent<Unit>()
    private val parkingSlotsMapper = ParkingSlotsMapper()
    private val callLogsManager: CallLogsManager = ServiceManager.getInstance().getManager("calllogs") as CallLogsManager

    init {
        // The subscriber is registered before the request so that it is already in place when the
        // result event is posted.
        registerSubscriber()
        getParkedCalls()
    }

    override fun getParkedCalls() {
        // The request returns nothing here; its result arrives later through onParkingSlotsLoaded.
        state.postValue(State.Loading)
        callLogsManager.getParkingSlots()
    }

    override fun parkSlot(clickedSlot: ParkingSlotVO) {
        parkCall(clickedSlot.slotNumber)
    }

    override fun close() {
        dismiss.value = Unit
    }

    override fun changeParkNumber(parkedNumber: String) {
        // Example: "12" enables the button and stores 12, while "" or "1a" disables it and leaves
        // spotNumber as it was.
        val isAvailable = parkedNumber.isNotEmpty() && parkedNumber.toIntOrNull() != null
        parkingButtonAvailable.value = isAvailable
        if (isAvailable) {
            spotNumber = parkedNumber.toInt()
        }
    }

    override fun park() {
        // Does nothing until a valid number has been typed.
        spotNumber?.let { parkCall(it) }
    }

    private fun parkCall(slotNumber: Int) {
        interactor.parkCall(slotNumber)
        dismiss.value = Unit
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onParkingSlotsLoaded(slotReceivedEvent: ParkingSlotsReceivedEvent) {
        // Without a slot configuration the event is ignored and the state stays as it was, for
        // example Loading.
        val slotsConfig = interactor.parkingSlots ?: return
        if (slotReceivedEvent.status.isSuccess) {
            // Example: firstSlot 700, slotsCount 3 and parked slots 701 and 900 give free slots
            // 700, 702 and 703, and occupied slots 701 and 900.
            val parkedSlots: List<ParkedSlot> = slotReceivedEvent.slots
            // First slotsCount slot numbers from firstSlot upward that are not occupied
            val emptyAvailableSlots = (slotsConfig.firstSlot..Int.MAX_VALUE)
                .asSequence()
                .filter { parkedSlots.none { slot -> slot.slotNumber == it } }
                .map { ParkingSlotVO(it) }
                .take(slotsConfig.slotsCount)
                .toList()
            // Occupied slots are also capped at slotsCount, in event order, with no check against
            // the configured range.
            val unavailableSlots = parkedSlots
                .take(slotsConfig.slotsCount)
                .map(parkingSlotsMapper::map)
            val data = State.Data(emptyAvailableSlots, unavailableSlots)
            unavailableTitleVisibility.postValue(unavailableSlots.isNotEmpty())
            state.value = data
        } else {
            state.value = State.Error
        }
    }

    override fun onCleared() {
        super.onCleared()
        with(ServiceManager.getInstance().eventBus) {
            // Checking first means the bus is only asked to unregister an object it actually
            // holds.
            if (isRegistered(this@ParkingSlotsDialogViewModelImpl)) {
                unregister(this@ParkingSlotsDialogViewModelImpl)
            }
        }
    }

    private fun registerSubscriber() {
        with(ServiceManager.getInstance().eventBus) {
            if (!isRegistered(this@ParkingSlotsDialogViewModelImpl)) {
                register(this@ParkingSlotsDialogViewModelImpl)
            }
        }
    }
}
