package com.dortevik.android.asl.v2.network.api

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.v2.network.RetrofitBuilder
import okhttp3.Interceptor

abstract class BaseWebApi<T: WebApiService>(httpInterceptors: List<Interceptor>, serviceClass: Class<T>) {
    protected var service: T

    init {
        // The server is the Kazoo API URL of the app config; the cast throws if no app config
        // manager is registered under "app_config_manager".
        val manager = ServiceManager.getInstance().getManagerV2("app_config_manager")
        val server = (manager as AppConfigManager).appConfig?.server?.kazoo?.url.orEmpty()
        // The server is read only here, so a changed configuration needs a new instance.
        service = RetrofitBuilder.createService(server, httpInterceptors, serviceClass)
    }
}
