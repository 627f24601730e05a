/*
 * Contract for finding a token proxy from an app config, a device record or a push message, and
 * for deciding whether preregistration is needed.
 */
package com.dortevik.android.asl.appconfig.data.source

import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip
import com.dortevik.android.asl.push.models.PushMessageModel

interface TokenProxyDataSource {

    fun getTokenProxy(appConfig: AppConfig): String?

    fun getTokenProxy(deviceModel: KazooDeviceWithSip): String?

    fun getTokenProxy(pushMessageModel: PushMessageModel): String?

    fun isPreregistrationNeeded(): Boolean

}
