/*
 * Logs each outgoing request through the logger manager, together with the configured server base
 * URL, and then passes it on. Each request is tagged with the time in milliseconds at which it was
 * logged. An IOException thrown further down the chain is rethrown as a TaggedIoException carrying
 * that same time value, so a failure can be matched to its logged request. The base URL is read
 * once at construction and is empty when any part of the config path is null.
 */
package com.dortevik.android.asl.v2.network.interceptor

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.utils.ASLog
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.util.Locale

class CslLoggerInterceptor() :
    Interceptor {

    private val loggerManager: ILoggerManager = ServiceManager.getInstance().getManager("logger") as ILoggerManager
    private val baseUrl:String
    init {
        val appConfigManager = ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager
        baseUrl = appConfigManager.appConfig?.server?.kazoo?.url.orEmpty()
    }

    /**
     * Keeps the original exception as its cause and copies its message.
     */
    private class TaggedIoException(val original: IOException, val requestId: Long) : IOException(original.message, original)

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val bodyAsString = getRequestBodyAsString(originalRequest.body)

        val currentTimeMillis = System.currentTimeMillis()

        loggerManager.logCSLEventRuntimeWebRequest(baseUrl, originalRequest.url.toString(), originalRequest.method.uppercase(Locale.getDefault()), bodyAsString, currentTimeMillis)

        /**
         * Stores the timestamp under the Long tag key so later code can read it back from the
         * request.
         */
        val originalRequestWithMarker = originalRequest.newBuilder().tag(currentTimeMillis).build()

        try {
            return chain.proceed(originalRequestWithMarker)
        } catch (e: IOException) {
            val requestIdMarker = currentTimeMillis
            throw TaggedIoException(e, requestIdMarker)
        }
    }

    /**
     * Returns "" for a null body. If writing the body fails, the error is logged and whatever was
     * written before the failure is returned, which may be an empty string.
     */
    private fun getRequestBodyAsString(requestBody: RequestBody?): String {
        requestBody ?: return ""
        val buffer = Buffer()
        try {
            requestBody.writeTo(buffer)
        } catch (e: IOException) {
            ASLog.e("Unable to write request body to OKIO buffer.")
        }
        return buffer.readUtf8()
    }
}
