/*
 * Reads a device's name from the field chosen by the DEVICE_NAME_BY_EXTRA_INFO toggle, the same
 * field DeviceDescriptionFactory writes.
 */
@file:JvmName("DeviceDescriptionExtKt")

package com.dortevik.android.asl.devices.data

import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.devices.data.models.DeviceDescriptionWebModel

val DeviceDescriptionWebModel.deviceName
    get() = if(Feature.DEVICE_NAME_BY_EXTRA_INFO.isEnabled) {
        // Null when data or extraInfo is absent.
        data?.extraInfo?.deviceName
    } else {
        data?.name
    }
