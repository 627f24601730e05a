/*
 * Represents the current device: either not yet loaded, or one loaded device model.
 */
package com.dortevik.android.asl.devices.domain.manager

import com.dortevik.android.asl.devices.domain.models.DeviceDomainModel

sealed class DeviceState {
    object NotInitialised : DeviceState()
    data class Device(val deviceModel: DeviceDomainModel) : DeviceState()

}
