package com.dortevik.mobile.ui.messaging.v2.boxestoolbar

import androidx.lifecycle.LiveData
import com.dortevik.android.asl.messagingboxes.domain.interactor.MessageBoxesInteractor
import com.dortevik.mobile.ui.messaging.v2.threads.viewmodel.BoxesState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Gives a screen's boxes toolbar the SMS boxes and lets it select one. The flows are collected
 * only while a LiveData has an active observer, so the screen's view lifecycle bounds the work.
 */
class MessageBoxesObserver {

    private val boxesInteractor = MessageBoxesInteractor()

    private val isAvailable = MutableStateFlow(true)

    val boxesState: LiveData<BoxesState> = FlowLiveData(
        combine(boxesInteractor.boxesState, isAvailable) { bundle, available ->
            BoxesState.from(bundle, available)
        }
    )

    private val loading: LiveData<Boolean> = FlowLiveData(boxesInteractor.isLoading)

    // ThreadsFragmentV2 reads these in getter style; the JVM name keeps it apart from the
    // property getter.
    @JvmName("boxesStateLiveData")
    fun getBoxesState(): LiveData<BoxesState> = boxesState

    fun isLoading(): LiveData<Boolean> = loading

    fun selectBox(boxId: String) {
        boxesInteractor.selectBox(boxId)
    }

    /**
     * Hides or shows the box selector; the boxes themselves stay loaded.
     */
    fun changeBoxesAvailability(isAvailable: Boolean) {
        this.isAvailable.value = isAvailable
    }

    private class FlowLiveData<T>(private val flow: Flow<T>) : LiveData<T>() {
        private var scope: CoroutineScope? = null

        override fun onActive() {
            val activeScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
            scope = activeScope
            activeScope.launch {
                flow.collect { value = it }
            }
        }

        override fun onInactive() {
            scope?.cancel()
            scope = null
        }
    }
}
