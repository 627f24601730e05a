/*
 * Exposes the connectivity manager's connection quality to the UI as a flow or a synchronous
 * snapshot, and lets callers request a fresh check.
 */
package com.dortevik.mobile.ui.network

import androidx.lifecycle.ViewModel
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.network.ConnectivityManager
import com.dortevik.android.asl.network.models.ConnectionQuality
import kotlinx.coroutines.flow.Flow

class ConnectivityViewModel : ViewModel() {

    /**
     * Looked up from ServiceManager on every access rather than cached; the cast throws if that
     * registered object is not a ConnectivityManager.
     */
    private val connectivityManager: ConnectivityManager
        get() = ServiceManager.getInstance().getManagerV2("connectivityManager") as ConnectivityManager

    /**
     * Flow that emits [ConnectionQuality] updates.
     */
    fun getConnectivityStatus(): Flow<ConnectionQuality> {
        return connectivityManager.connectivityStateFlow
    }

    /**
     * Trigger a manual connectivity check.
     */
    fun pollConnectivity() {
        connectivityManager.updateConnectivityState()
    }

    /**
     * Synchronously returns the current [ConnectionQuality].
     */
    fun getConnectionQuality(): ConnectionQuality {
        // Reads the latest value of the same flow getConnectivityStatus returns, without
        // suspending.
        return connectivityManager.connectivityStateFlow.value
    }
}
