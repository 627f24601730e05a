/*
 * Turns the interactor's DND flow into LiveData state for the screen and sends toggle requests
 * back. toggleDnd disables the control while the change runs. The next flow emission re-enables
 * it, or, with DND periods on, the end of the IO call does.
 */
package com.dortevik.mobile.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.home.DndInteractor
import com.dortevik.android.asl.models.DndPeriod
import com.dortevik.mobile.ui.base.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DndViewModel: ViewModel() {

    private val interactor: DndInteractor = DndInteractor()
    /**
     * Lets the first flow emission pass without raising the info event, so only later changes
     * raise it.
     */
    private var isDndInitialized = false

    private val _dndStateLiveData = MutableLiveData<DndStateVO>()
    val dndStateLiveData: LiveData<DndStateVO> get() = _dndStateLiveData

    private val _dndShowInfoEvent = SingleLiveEvent<Boolean>()

    init {
        viewModelScope.launch {
            interactor.dndStateFlow.collect { dndState ->
                _dndStateLiveData.value = DndStateVO(true, dndState.time)
                if (isDndInitialized) {
                    _dndShowInfoEvent.value = dndState.time >= 0
                } else {
                    isDndInitialized = true
                }
            }
        }
    }

    fun onStartActionMode() {
        with(_dndStateLiveData) {
            // Reposts the current value unchanged so observers run again, for example to move the
            // action mode bar that just appeared.
            postValue(this.value)
        }
    }

    fun toggleDnd() {
        val oldCheck =  dndStateLiveData.value?.isChecked ?: false
        val newCheck = !oldCheck
        with(_dndStateLiveData) {
            // Changes the held object in place and reassigns it, so observers see isEnabled false;
            // the value stays null if no state has arrived yet.
            this.value = this.value?.apply {
                this.isEnabled = false
            }
        }
        viewModelScope.launch {
            if (!Feature.DND_PERIOD.isEnabled) {
                interactor.changeDnd()
            } else {
                withContext(Dispatchers.IO) {
                    if (newCheck) {
                        // Turning DND on sets a period with time 0 until turned off, which
                        // isChecked reads as on because 0 >= 0.
                        interactor.changeDndPeriod(0L, DndPeriod.UNTIL_TURN_OFF)
                    } else {
                        interactor.disableDndPeriod()
                    }
                }
                _dndStateLiveData.value = _dndStateLiveData.value?.apply {
                    this.isEnabled = true
                }
            }
        }
    }

    override fun onCleared() {
        interactor.onCleared()
    }
}
