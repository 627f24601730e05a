/*
 * Keeps the push section of a device's SIP data current, changing the device model in place.
 * updateDevicePushFullModel first runs updateDevicePushProxy, which makes sure a Push object
 * exists, and then writes the token fields into it.
 */
package com.dortevik.android.asl.managers.push

import com.dortevik.android.asl.appconfig.data.source.TokenProxyDataSource
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.models.webapi.KazooDeviceSipData
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip

/**
 * Class that updates push specific device model
 */
class DevicePushModelUpdaterImpl : DevicePushModelUpdater {
    override fun updateDevicePushProxy(device: KazooDeviceWithSip,
                                       appConfig: AppConfig,
                                       tokenProxyDataSource: TokenProxyDataSource): Boolean {
        val sipData = device.data
        var isPushInfoChanged = false
        var pushInfo = sipData.push
        // Attaching a new Push here means sipData.push is set once this method returns, which
        // updateDevicePushFullModel relies on.
        if (pushInfo == null) {
            pushInfo = KazooDeviceSipData.Push()
            sipData.push = pushInfo
        }
        val proxyStored = pushInfo.tokenProxy
        val proxyProvided = tokenProxyDataSource.getTokenProxy(appConfig)
        // A null proxy from the data source keeps the stored one and returns false, and so does an
        // equal proxy.
        if (proxyProvided != null) {
            if (proxyProvided != proxyStored) {
                // Update token proxy if changed
                pushInfo.tokenProxy = proxyProvided
                isPushInfoChanged = true
            }
        }
        return isPushInfoChanged
    }

    override fun updateDevicePushFullModel(device: KazooDeviceWithSip,
                                           appConfig: AppConfig,
                                           token: String,
                                           tokenProxyDataSource: TokenProxyDataSource) {
        // The Boolean result is ignored; this call is made so that push exists before the fields
        // below are written.
        updateDevicePushProxy(device, appConfig, tokenProxyDataSource)
        val sipData = device.data
        val pushInfo = sipData.push
        pushInfo.tokenType = "firebase"
        pushInfo.tokenId = token
        pushInfo.tokenApp = PushRegistrationKeys.PUSH_TOKEN_APP
    }
}
