/*
 * Before each request, reads the shared connectivity state. When it is ABSENT, asks the manager to
 * check again. The request is sent whatever the state.
 */
package com.dortevik.android.asl.managers.web.interceptors

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.network.ConnectivityManager
import com.dortevik.android.asl.network.models.ConnectionQuality
import okhttp3.Interceptor
import okhttp3.Response

class ConnectivityInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val connectivityManager = ServiceManager.getInstance().getManagerV2("connectivityManager")
                as ConnectivityManager

        if (connectivityManager.connectivityStateFlow.value == ConnectionQuality.ABSENT) {
            // Force a connectivity check if we have ABSENT connectivity
            connectivityManager.updateConnectivityState()
        }

        return chain.proceed(chain.request())
    }
}
