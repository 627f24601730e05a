/*
 * Answers connectivity questions by asking Android system services (connectivity, Wi-Fi,
 * telephony, global settings) afresh on every call, keeping no state beyond the context.
 * Connection quality comes from the active network's capabilities: Wi-Fi is graded by signal
 * level, and cellular by downstream bandwidth. Availability and network status use the active
 * network's NetworkInfo instead.
 */
package com.dortevik.android.asl.network

import android.content.Context
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.telephony.TelephonyManager

import com.dortevik.android.asl.network.models.ConnectionQuality
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.jcc.types.CLTypes

internal class ConnectivityDataSourceImpl(private val context: Context) : ConnectivityDataSource {

    override fun getConnectionStatus(): ConnectionQuality {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        // When the active network reports no capabilities, the result is ABSENT before any
        // transport is checked.
        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                ?: return ConnectionQuality.ABSENT

        var signalStrength = ConnectionQuality.ABSENT
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            signalStrength = getWifiSignal(context)
        }
        // getWifiSignal returns only POOR or GOOD, never ABSENT. Cellular is therefore checked
        // only when there is no Wi-Fi transport, and a network with neither transport stays
        // ABSENT.
        if (signalStrength == ConnectionQuality.ABSENT && networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR)) {
            signalStrength = getMobileSignal(networkCapabilities)
        }
        return signalStrength
    }

    /**
     * @return true if AirPlane mode is ON, otherwise - false
     */
    override fun isAirplaneModeEnabled(): Boolean {
        // The default of -1 makes a missing setting count as enabled, because only an explicit 0
        // returns false.
        return Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, -1) != 0
    }
    /**
     * @return true if connected, otherwise false
     */
    override fun isNetworkAvailable(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        // A null activeNetworkInfo and a disconnected network both make the == true test false.
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        // true if there is no disconnection
        return activeNetwork?.isConnected == true
    }


    override fun isInRoaming(): Boolean {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.isNetworkRoaming
    }

    /**
     * @return type of the connected active network or [NO_NETWORK_TYPE]
     */
    private fun getActiveNetworkType(context: Context) : Int {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        if(activeNetwork?.isConnected == true) {
            return activeNetwork.type
        }
        return NO_NETWORK_TYPE
    }
    override fun getNetworkStatus(): CLTypes.NetworkStatus? {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager

        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo

        // The status starts at NOT_REACHABLE and is kept when the network is missing,
        // disconnected, or connected through a type other than Wi-Fi or mobile. A non-null value
        // is always returned.
        var connectivityState = CLTypes.NetworkStatus.NOT_REACHABLE
       if(activeNetwork?.isConnected == true) {
           ASLog.d("Network is connected...")
           when (activeNetwork.type) {
               android.net.ConnectivityManager.TYPE_WIFI -> {
                   connectivityState = CLTypes.NetworkStatus.REACHABLE_VIA_WIFI
               }
               android.net.ConnectivityManager.TYPE_MOBILE -> {
                   connectivityState = CLTypes.NetworkStatus.REACHABLE_VIA_WWAN
               }
               else -> { ASLog.d("Network is disconnected...")
               }
           }
       }
        return connectivityState
    }

    /**
     * @return [ConnectionQuality.POOR] or [ConnectionQuality.GOOD], based on wifi signal level
     */
    private fun getWifiSignal(context: Context): ConnectionQuality {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        val wifiInfo = wm.connectionInfo
        // With 5 levels, calculateSignalLevel maps the RSSI to a level from 0 to 4. Levels 0 to 2
        // give POOR and 3 to 4 give GOOD; for example, level 2 is POOR and level 3 is GOOD.
        val level = WifiManager.calculateSignalLevel(wifiInfo.rssi, WIFI_SIGNAL_MAX)
        ASLog.d("NetworkConnectionHepler - download speed $level")

        return if (level <= WIFI_SIGNAL_LOW) {
            ConnectionQuality.POOR
        } else {
            ConnectionQuality.GOOD
        }
    }
    private fun getMobileSignal(nc: NetworkCapabilities?): ConnectionQuality {
        val downloadSpeed = nc?.linkDownstreamBandwidthKbps
        ASLog.d("NetworkConnectionHepler - download speed $downloadSpeed")

        // A null bandwidth counts as GOOD. Otherwise the threshold is inclusive, so 150 Kbps is
        // POOR and 151 Kbps is GOOD.
        return if (downloadSpeed != null && downloadSpeed <= BANDWIDTH_THRESHOLD) {
            ConnectionQuality.POOR
        } else {
            ConnectionQuality.GOOD
        }
    }

    private companion object {
        /**
         * If the device has no active network
         */
        const val NO_NETWORK_TYPE = -1

        /**
         * Downstream bandwidth in Kbps at or below which the mobile connection is POOR
         */
        private const val BANDWIDTH_THRESHOLD = 150

        /**
         * If the signal level is 2 or lower - switch to POOR
         */
        private const val WIFI_SIGNAL_LOW = 2

        /**
         * The number of signal levels
         */
        private const val WIFI_SIGNAL_MAX = 5
    }
}
