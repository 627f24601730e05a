/*
 * Token proxy source where the proxy comes from configuration, either the app config's server
 * entry or the device's push data. A push message always yields an empty string, and
 * preregistration is never needed.
 */
package com.dortevik.android.asl.appconfig.data.source

import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip
import com.dortevik.android.asl.push.models.PushMessageModel
import com.dortevik.android.asl.utils.ASLog

class TokenProxyDataSourceDialplanImpl : TokenProxyDataSource {

    override fun getTokenProxy(appConfig: AppConfig): String? {
        ASLog.d("TokenProxyDataSourceDialplanImpl: getTokenProxy(AppConfig): ${appConfig.server.tokenProxy}")
        return appConfig.server.tokenProxy
    }

    override fun getTokenProxy(deviceModel: KazooDeviceWithSip): String? {
        with(deviceModel) {
            // Null when the device record has no push data.
            return data.push?.tokenProxy
        }
    }

    override fun getTokenProxy(pushMessageModel: PushMessageModel): String? = ""

    override fun isPreregistrationNeeded() = false

}
