/*
 * Performs a two-step sign-in against the configured web API and returns the access token
 * response. createApi builds a fresh Retrofit AuthApi from the current config and singleton
 * managers. getAccessToken then uses that one instance for both calls in order.
 */
package com.dortevik.android.asl.webapi.data

import android.content.Context
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.faxes.v2.webserver.requests.AuthApi
import com.dortevik.android.asl.faxes.v2.webserver.requests.models.AccessTokenResponse
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.managers.web.interceptors.LoggerInterceptor
import com.dortevik.android.asl.managers.web.interceptors.UserAgentHeaderInterceptor
import com.dortevik.android.asl.utils.SystemUtils
import okhttp3.Interceptor
import java.util.concurrent.TimeUnit

/**
 * Signs in to the web API (server.webApiUrl) in two steps: gets a request token for this device
 * and app, then exchanges it with the user's credentials for an access token.
 */
class AuthDataSource(private val context: Context) {

    /**
     * Looked up on each access rather than stored, so the current singleton instance is always
     * used.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    /**
     * Read again on each access, and falls back to an empty string when the config or its server
     * is missing.
     */
    private val webApiUrl: String
        get() = (serviceManager.getManagerV2("app_config_manager") as AppConfigManager)
            .appConfig?.server?.webApiUrl ?: ""

    /**
     * A new API is built on every sign-in, so a changed webApiUrl takes effect on the next call.
     * Each request carries the app's user agent header and goes through the logger manager's
     * interceptor.
     */
    private fun createApi(): AuthApi {
        val loggerManager = serviceManager.getManager("logger") as ILoggerManager
        return WebAPIHelper.getInstance().getRetrofit(
            webApiUrl,
            listOf<Interceptor>(
                UserAgentHeaderInterceptor(SystemUtils.getUserAgent(context)),
                LoggerInterceptor(loggerManager)
            ).toTypedArray()
        ).create(AuthApi::class.java)
    }

    /**
     * @throws java.io.IOException on connection errors
     * @throws retrofit2.HttpException when the server refuses a step
     */
    suspend fun getAccessToken(login: String, password: String, extension: String): AccessTokenResponse {
        val api = createApi()
        // time is the current Unix time in whole seconds; for example, 1700000000123 ms becomes
        // 1700000000.
        val requestToken = api.requestAuthToken(
            time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()),
            deviceId = SystemUtils.getHardwareId(context),
            appId = context.packageName,
            versionId = SystemUtils.getVersion(context)
        ).requestToken
        // The request token from the first step authorises this second step. If the first call
        // throws, this one never runs and the exception reaches the caller.
        return api.requestAccessToken(
            authToken = requestToken,
            username = login,
            password = password,
            extension = extension
        )
    }
}
