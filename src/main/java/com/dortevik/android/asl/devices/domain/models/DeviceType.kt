/*
 * The fixed set of device kinds that DeviceDomainModel's type field can take.
 */
package com.dortevik.android.asl.devices.domain.models

enum class DeviceType {
    DESKTOP,
    IPHONE,
    IPAD,
    ANDROID
}
