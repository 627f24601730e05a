/*
 * Holds the parked call picked for the detail screen, set by initModel. It turns a pick-up click
 * into a PickUp effect carrying the slot number.
 */
package com.dortevik.mobile.ui.keypad.callpark.detail.viewmodel

import com.dortevik.mobile.ui.keypad.callpark.viewmodel.CallParkVO
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect

class CallParkDetailViewModel : BaseViewModel<CallParkDetailViewState>() {

    init {
        viewState = CallParkDetailViewState(null)
    }

    fun initModel(detail: CallParkVO) {
        viewState = viewState.copy(call = detail)
    }

    sealed class CallParkDetailEffect : Effect {
        class PickUp(val slot: Int) : CallParkDetailEffect()
    }

    fun pickUpClicked() {
        // A null call or slot name sends no effect; "701" becomes slot 701, and non-numeric text
        // makes toInt throw.
        viewState.call?.slotName?.toInt()?.let { slotName ->
            setViewEffect(CallParkDetailEffect.PickUp(slotName))
        }
    }

}
