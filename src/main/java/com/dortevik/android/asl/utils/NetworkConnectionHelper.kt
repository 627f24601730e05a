/*
 * Static helpers that read the device's network state from the system services: the internet
 * capability of the active network, airplane mode, roaming, and the transport kind mapped to the
 * client-side log status. The capability checks share getCapabilities, which yields null without a
 * connectivity service, an active network or its capabilities, and each caller treats that null as
 * not connected. Nothing is cached, so each call asks the system again.
 */
package com.dortevik.android.asl.utils

import android.content.ContentResolver
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.telephony.TelephonyManager
import com.dortevik.jcc.types.CLTypes

/**
 * Reads the device's network state: connected or not, over Wi-Fi or mobile data, airplane mode and
 * roaming.
 */
class NetworkConnectionHelper {

    companion object {

        /** How well the connection carries a call or a download. */
        enum class ConnectionQuality {
            GOOD,
            POOR,
            ABSENT
        }

        @JvmStatic
        fun isNetworkAvailable(context: Context): Boolean {
            val capabilities = getCapabilities(context) ?: return false
            // Only the INTERNET capability is checked, not validation, so a network that claims
            // internet but can't reach it still counts as available.
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        @JvmStatic
        fun isAirplaneModeEnabled(contentResolver: ContentResolver): Boolean =
            Settings.Global.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0

        @JvmStatic
        fun isInRoaming(context: Context): Boolean {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            return telephonyManager?.isNetworkRoaming ?: false
        }

        /** The network status in the form the client-side logs take. */
        @JvmStatic
        fun getNetworkStatus(context: Context): CLTypes.NetworkStatus {
            val capabilities = getCapabilities(context)
            return when {
                capabilities == null -> CLTypes.NetworkStatus.NOT_REACHABLE
                // Wi-Fi and Ethernet are checked before cellular, so a network with Wi-Fi and
                // cellular transports reports REACHABLE_VIA_WIFI.
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ->
                    CLTypes.NetworkStatus.REACHABLE_VIA_WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                    CLTypes.NetworkStatus.REACHABLE_VIA_WWAN
                else -> CLTypes.NetworkStatus.NOT_REACHABLE
            }
        }

        private fun getCapabilities(context: Context): NetworkCapabilities? {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
            val network = connectivityManager.activeNetwork ?: return null
            return connectivityManager.getNetworkCapabilities(network)
        }
    }
}
