package com.dortevik.android.asl.network

import com.dortevik.android.asl.network.models.ConnectionQuality
import com.dortevik.jcc.types.CLTypes

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Connection quality as a flow plus direct checks. In ConnectivityManagerImpl the flow changes
 * only when updateConnectivityState runs.
 */
interface ConnectivityManager  {

    /**
     * Starts as GOOD in ConnectivityManagerImpl until the first update finishes.
     */
    val connectivityStateFlow: StateFlow<ConnectionQuality>

    /**
     * Indicates successful connection of network. Event does not hold an actual state.
     */
    val connectedEventFlow: Flow<Unit>

    /**
     * Updates connection state. This method should be used every time when [ConnectionQuality] must be checked.
     * Emits [connectedEventFlow] in case if [ConnectionQuality] was ABSENT and then changed.
     */
    fun updateConnectivityState()

    /**
     * Checks if network is airplane mode enabled
     * @return true if airplane mode is enabled
     */
    fun isAirplaneModeEnabled(): Boolean

    /**
     * This method indicates whether the device is currently roaming
     * @return true if the device currently is roaming, false otherwise.
     */
    fun isInRoaming():Boolean

    /**
     * Indicates network connectivity of the device
     * @return true if the network is available and false in the other case
     */
    fun isNetworkAvailable():Boolean

    /**
     * @return NetworkStatus
     */
    fun getNetworkStatus(): CLTypes.NetworkStatus?
}
