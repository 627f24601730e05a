package com.dortevik.android.asl.managers.push

import com.dortevik.android.asl.appconfig.data.source.TokenProxyDataSource
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip

/**
 * Interface for class that can update push specific data of a device model
 */
interface DevicePushModelUpdater {
    /**
     * Updates the token proxy and sets the push token data of the device model.
     */
    fun updateDevicePushFullModel(
        device: KazooDeviceWithSip,
        appConfig: AppConfig,
        token: String,
        tokenProxyDataSource: TokenProxyDataSource
    )

    /**
     * @return true if the token proxy of the model was updated, false otherwise
     *
     * The token proxy is taken from the data source for the given app config and
     * stored in the model when it differs from the current one.
     */
    fun updateDevicePushProxy(device: KazooDeviceWithSip, appConfig: AppConfig, tokenProxyDataSource: TokenProxyDataSource): Boolean
}
