/*
 * Builds the shared HTTP interceptor list and exposes the server base URLs, all taken from the app
 * configuration held by ServiceManager. The interceptors are created once per instance, so the
 * user agent and logger manager are looked up at construction. Each URL property re-reads the
 * current config every time it is accessed. Managers are found by string key and then cast, so a
 * missing or mismatched manager fails at that point.
 */
package com.dortevik.android.asl.base.api

import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.web.interceptors.ApiTokenInHeaderInterceptor
import com.dortevik.android.asl.managers.web.interceptors.LoggerInterceptor
import com.dortevik.android.asl.managers.web.interceptors.UnauthorizedInterceptor
import com.dortevik.android.asl.managers.web.interceptors.UserAgentHeaderInterceptor
import com.dortevik.android.asl.utils.SystemUtils
import okhttp3.Interceptor

class ApiServiceDI {

    val interceptors: List<Interceptor> = listOf(
            UserAgentHeaderInterceptor(getUserAgent()),
            ApiTokenInHeaderInterceptor(),
            LoggerInterceptor(getLoggerManager()),
            UnauthorizedInterceptor(),
    )

    private fun getServiceManager() = ServiceManager.getInstance()

    private fun getAppConfigManager(): AppConfigManager =
            getServiceManager().getManagerV2("app_config_manager") as AppConfigManager

    private fun getLoggerManager(): ILoggerManager =
            getServiceManager().getManager("logger") as ILoggerManager

    private fun getAppConfig(): AppConfig? = getAppConfigManager().appConfig

    /**
     * Throws a NullPointerException when the config, its kazoo section or the url is absent; the
     * other URLs fall back to an empty string instead.
     */
    val webUrl: String get() = getAppConfig()?.server?.kazoo?.url!!

    val iamUrl: String get() = getAppConfig()?.server?.iam?.apiServerAddress ?: ""

    val chatUrl: String get() = getAppConfig()?.server?.chats?.mattermostServerUrl ?: ""

    val chatWebsocketUrl: String get() = getAppConfig()?.server?.chats?.mattermostWebsocketUrl ?: ""

    val websocketUrl: String get() = getAppConfig()?.server?.kazoo?.websocketUrl ?: ""

    private fun getUserAgent(): String {
        return SystemUtils.getUserAgent(BaseApp.app.applicationContext)
    }
}
