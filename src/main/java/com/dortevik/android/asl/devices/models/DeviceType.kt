/*
 * Fixed set of device platforms used for DeviceDomainModel.type.
 */
package com.dortevik.android.asl.devices.models

enum class DeviceType
{
    DESKTOP,
    IPHONE,
    IPAD,
    ANDROID
}
