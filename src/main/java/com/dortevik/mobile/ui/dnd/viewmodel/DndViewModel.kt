/*
 * Holds the do-not-disturb state for the UI and turns toggle requests into DndInteractor calls. A
 * coroutine started at construction collects the interactor's state flow into enabled DndStateVO
 * values. toggleDnd disables the control first, and a later emission or the period branch's own
 * update enables it again.
 */
package com.dortevik.mobile.ui.dnd.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.home.DndInteractor
import com.dortevik.android.asl.models.DndPeriod
import com.dortevik.mobile.ui.base.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DndViewModel : ViewModel() {

    private val interactor = DndInteractor()

    private val _dndStateLiveData = MutableLiveData<DndStateVO>()
    private val _dndShowInfoEvent = SingleLiveEvent<Boolean>()
    /**
     * The first emission is the starting state, not a change, so it sets this flag instead of
     * firing the info event.
     */
    private var isDndInitialized = false

    val dndStateLiveData: LiveData<DndStateVO>
        get() = _dndStateLiveData

    init {
        viewModelScope.launch {
            interactor.dndStateFlow.collect { dndState ->
                _dndStateLiveData.value = DndStateVO(
                    isEnabled = true,
                    time = dndState.time
                )
                if (isDndInitialized) {
                    _dndShowInfoEvent.value = dndState.time >= 0
                } else {
                    isDndInitialized = true
                }
            }
        }
    }

    fun onStartActionMode() {
        _dndStateLiveData.postValue(_dndStateLiveData.value)
    }

    fun toggleDnd() {
        // The target is the opposite of the current state; with no state yet it counts as off, so
        // the toggle turns DND on.
        val isChecked = !(dndStateLiveData.value?.isChecked ?: false)
        // Mutates the current object in place and sets it again so observers see the disabled
        // control; isChecked keeps the value computed at construction.
        _dndStateLiveData.value = _dndStateLiveData.value?.apply {
            isEnabled = false
        }
        viewModelScope.launch {
            if (Feature.DND_PERIOD.isEnabled) {
                withContext(Dispatchers.IO) {
                    if (isChecked) {
                        interactor.changeDndPeriod(0L, DndPeriod.UNTIL_TURN_OFF)
                    } else {
                        interactor.disableDndPeriod()
                    }
                }
                _dndStateLiveData.value = _dndStateLiveData.value?.apply {
                    isEnabled = true
                }
            } else {
                // Here the control stays disabled until the state flow emits again.
                interactor.changeDnd()
            }
        }
    }

    override fun onCleared() {
        interactor.onCleared()
        super.onCleared()
    }
}
