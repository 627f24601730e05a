package com.dortevik.android.asl.network

import com.dortevik.android.asl.network.models.ConnectionQuality
import com.dortevik.jcc.types.CLTypes

/**
 * Raw network state that ConnectivityRepository forwards to; ConnectivityDataSourceImpl queries
 * Android system services on every call.
 */
interface ConnectivityDataSource {

    /**
     * Estimates the quality of the active network connection
     * @return [ConnectionQuality.ABSENT] if there is no active network, otherwise POOR or GOOD
     */
    fun getConnectionStatus(): ConnectionQuality

    /**
     * @return true if AirPlane mode is ON
     */
    fun isAirplaneModeEnabled(): Boolean

    /**
     * @return reachability of the network based on the active network type
     */
    fun getNetworkStatus(): CLTypes.NetworkStatus?

    /**
     * Indicates network connectivity of the device
     * @return true - if the network is availabe and false in the other case
     */
    fun isNetworkAvailable(): Boolean


    /**
     * Indicates the device if roaming or not
     * @return true if the device currently is roaming, false if it is not.
     */
    fun isInRoaming(): Boolean


}
