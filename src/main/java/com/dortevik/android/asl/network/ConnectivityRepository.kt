/*
 * Forwards each connectivity query unchanged to the injected data source, with no caching,
 * threading or transformation. ConnectivityManagerImpl reads quality through it on an IO
 * coroutine, so every call reaches the system services directly.
 */
package com.dortevik.android.asl.network

import com.dortevik.android.asl.network.models.ConnectionQuality
import com.dortevik.jcc.types.CLTypes

/**
 * Repository that delegates connectivity queries to a data source
 */
class ConnectivityRepository(
    private val dataSource: ConnectivityDataSource
) {

    fun getConnectionStatus(): ConnectionQuality {
        return dataSource.getConnectionStatus()
    }

    fun isAirplaneModeEnabled():Boolean {
        return dataSource.isAirplaneModeEnabled()
    }

    fun isNetworkAvailable():Boolean {
        return dataSource.isNetworkAvailable()
    }

    fun isInRoaming(): Boolean {
        return dataSource.isInRoaming()
    }

    fun getNetworkStatus(): CLTypes.NetworkStatus? {
        return dataSource.getNetworkStatus()
    }

}
