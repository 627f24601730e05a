/*
 * Publishes the current connection quality as a StateFlow, plus a replaying event flow that fires
 * when quality leaves ABSENT. Both are refreshed from the repository on an IO coroutine. Each
 * refresh takes a sequence number under a mutex, queries the repository outside the lock, and
 * publishes only if no later refresh has started, so stale results are dropped. The remaining
 * queries pass straight through to the repository.
 */
package com.dortevik.android.asl.network

import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.network.models.ConnectionQuality
import com.dortevik.jcc.types.CLTypes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ConnectivityManagerImpl(
    private val connectivityRepository: ConnectivityRepository
) : IManager, ConnectivityManager {

    private var updateCallId: Long = 0
    private val updateMutex = Mutex()
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Reads GOOD until the first refresh, launched from init, completes.
     */
    private val _connectivityStateFlow = MutableStateFlow(ConnectionQuality.GOOD)
    override val connectivityStateFlow: StateFlow<ConnectionQuality> = _connectivityStateFlow.asStateFlow()

    /**
     * replay = 1 lets a collector that subscribes after a reconnection still receive the latest
     * event.
     */
    private val _connectedEventFlow = MutableSharedFlow<Unit>(replay = 1)
    override val connectedEventFlow: Flow<Unit> = _connectedEventFlow.asSharedFlow()

    init {
        updateConnectivityState()
    }

    override fun onCleared() {
        updateCallId = 0
    }

    override fun updateConnectivityState() {
        coroutineScope.launch {
            // Increment the update id under the lock
            val callId = updateMutex.withLock { ++updateCallId }
            // Use the id to check there are no newer "updateConnectivityState" coroutines
            val newStatus = getConnectionStatus()
            // For example, refreshes A (id 1) and B (id 2) overlap. When A's query returns, 1 !=
            // 2, so A's result is discarded and only B publishes.
            updateMutex.withLock {
                // If the callId is the same as updateCallId, it means
                // that no newer updateConnectivityState coroutine has started
                if (callId == updateCallId) {
                    // The event fires only on a change out of ABSENT, such as ABSENT to POOR, and
                    // not on POOR to GOOD.
                    _connectivityStateFlow.updateAndGet { lastValue ->
                        if (lastValue == ConnectionQuality.ABSENT && newStatus != lastValue) {
                            // Emit in case of returning after loss of internet connection.
                            _connectedEventFlow.emit(Unit)
                        }
                        newStatus
                    }
                }
            }
        }
    }

    override fun isAirplaneModeEnabled(): Boolean {
        return connectivityRepository.isAirplaneModeEnabled()
    }

    override fun isNetworkAvailable(): Boolean {
        return connectivityRepository.isNetworkAvailable()
    }

    override fun isInRoaming(): Boolean {
        return connectivityRepository.isInRoaming()
    }

    override fun getNetworkStatus(): CLTypes.NetworkStatus? {
        return connectivityRepository.getNetworkStatus()
    }

    private fun getConnectionStatus(): ConnectionQuality {
        return connectivityRepository.getConnectionStatus()
    }
}
