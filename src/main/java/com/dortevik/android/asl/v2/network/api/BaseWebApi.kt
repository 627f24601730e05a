package com.dortevik.android.asl.v2.network.api

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.v2.network.RetrofitBuilder
import okhttp3.Interceptor

abstract class BaseWebApi<T: WebApiService>(httpInterceptors: List<Interceptor>, serviceClass: Class<T>) {
    protected var service: T

    init {
        // Both the lookup by string key and the cast throw if no configuration manager is
        // registered under "configuration".
        val manager = ServiceManager.getInstance().getManager("configuration")
        val configuration = (manager as IConfigurationManager).configuration
        // The server is read only here, so a changed configuration needs a new instance.
        service = RetrofitBuilder.createService(configuration.server, httpInterceptors, serviceClass)
    }
}
