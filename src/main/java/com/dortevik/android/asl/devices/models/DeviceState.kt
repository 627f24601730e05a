/*
 * A device state is either not initialised yet or a wrapped domain device model.
 */
package com.dortevik.android.asl.devices.models

sealed class DeviceState
{
    object NotInitialised : DeviceState()
    data class Device(val deviceModel: DeviceDomainModel) : DeviceState()
}
