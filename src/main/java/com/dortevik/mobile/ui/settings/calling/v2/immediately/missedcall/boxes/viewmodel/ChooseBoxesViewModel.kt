/*
 * Holds the box list for a box-choosing screen. The state starts with null boxes. When the view
 * model is created, a coroutine in its scope fills the list in once loading reports success.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.boxes.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.callflows.v2.domain.CallHandlingInteractor
import com.dortevik.android.asl.models.DidsWithStatus
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ChooseBoxesViewModel : BaseViewModel<ChooseBoxesViewState>() {

    private val interactor = CallHandlingInteractor()

    init {
        viewState = ChooseBoxesViewState(null)
        subscribe()
    }

    private fun subscribe() {
        viewModelScope.launch {
            // first suspends until an emission reports SUCCESS, then stops collecting. Later
            // changes to the boxes are therefore not reflected in the view state.
            val state = interactor.boxesState.first { it.didStatus == DidsWithStatus.DidStatus.SUCCESS }
            viewState = viewState.copy(
                boxes = state.boxes
            )
        }
    }
}
