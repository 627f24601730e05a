/*
 * Forwards each sum emitted by the counters manager's sumOfMediaCounters flow to a
 * CounterListener, collecting on the main dispatcher. Owners must call onCleared to stop it; the
 * cancelled scope is never relaunched, so each instance is single-use.
 */
package com.dortevik.mobile.ui.home

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICountersManagerObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

class MediaCountersSumObserver(val listener: CounterListener) {

    /**
     * Casting a missing or differently typed manager throws here, during construction.
     */
    private val countersObserver: ICountersManagerObserver = ServiceManager.getInstance()
        .getManagerV2("counters_manager") as ICountersManagerObserver

    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    init {
        // Collection starts at construction and runs on the main thread until onCleared cancels
        // this private scope.
        coroutineScope.launch {
            countersObserver.sumOfMediaCounters.collect { count ->
                listener.countsChanged(count)
            }
        }
    }

    fun onCleared() {
        coroutineScope.cancel()
    }
}
