/*
 * Reads the token proxy from an app config, a device record or a push message, and says no
 * preregistration is needed.
 */
package com.dortevik.android.asl.appconfig.data.source

import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip
import com.dortevik.android.asl.push.models.PushMessageModel
import com.dortevik.android.asl.utils.ASLog

class TokenProxyDataSourceDynamicDialplanRegisterImpl : TokenProxyDataSource {

    override fun getTokenProxy(appConfig: AppConfig): String {
        // Logs the proxy before returning it.
        ASLog.d("TokenProxyDataSourceDynamicDialplanRegisterImpl: getTokenProxy(AppConfig): ${appConfig.server.tokenProxy}")
        return appConfig.server.tokenProxy
    }

    /**
     * Gives null when the device data has no push section or that section has no proxy.
     */
    override fun getTokenProxy(deviceModel: KazooDeviceWithSip): String? =
        deviceModel.data.push?.tokenProxy

    /**
     * A missing proxy in the push message becomes an empty string, so callers never get null here.
     */
    override fun getTokenProxy(pushMessageModel: PushMessageModel): String =
        pushMessageModel.tokenProxy ?: ""

    /**
     * Always false for this implementation.
     */
    override fun isPreregistrationNeeded(): Boolean = false
}
