/*
 * Broadcasts a payload-free signal to collectors of isProfileChanged each time
 * notifyProfileChanged is called, emitting from a main-thread scope that onCleared cancels.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.managers.interfaces.IManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class ProfileEventsManager : IManager {
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    override fun isPersistent(): Boolean = true

    /**
     * With no replay and no buffer, emit waits until current collectors take the value, and a
     * signal sent while nothing collects is lost.
     */
    private val profileChangedFlow = MutableSharedFlow<Unit>()

    val isProfileChanged: Flow<Unit>
        get() = profileChangedFlow

    fun notifyProfileChanged() {
        coroutineScope.launch {
            profileChangedFlow.emit(Unit)
        }
    }

    override fun onCleared() {
        coroutineScope.cancel()
    }
}
