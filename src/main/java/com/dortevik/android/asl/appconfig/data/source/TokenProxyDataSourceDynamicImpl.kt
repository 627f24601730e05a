/*
 * Token proxy source where only push messages carry the proxy. App config and device lookups
 * always return null, a push message without a proxy yields an empty string, and preregistration
 * is always needed.
 */
package com.dortevik.android.asl.appconfig.data.source

import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip
import com.dortevik.android.asl.push.models.PushMessageModel
import com.dortevik.android.asl.utils.ASLog

class TokenProxyDataSourceDynamicImpl : TokenProxyDataSource {

    override fun getTokenProxy(appConfig: AppConfig): String? {
        ASLog.d("TokenProxyDataSourceDynamicImpl: getTokenProxy(AppConfig): null")
        return null
    }

    override fun getTokenProxy(deviceModel: KazooDeviceWithSip): String? = null

    override fun getTokenProxy(pushMessageModel: PushMessageModel) = pushMessageModel.tokenProxy.orEmpty()

    override fun isPreregistrationNeeded() = true

}
