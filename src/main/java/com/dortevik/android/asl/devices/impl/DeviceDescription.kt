/*
 * Describes a device for Gson serialization, with every field nested under a "data" key.
 * DeviceData carries the id plus an optional name, type, owner and ExtraInfo, and it exposes the
 * device name by reading it from ExtraInfo. Builder makes an instance from an id and a device
 * name.
 */
package com.dortevik.android.asl.devices.impl

import com.google.gson.annotations.SerializedName

data class DeviceDescription private constructor(@SerializedName("data") val data: DeviceData) {
    data class DeviceData(
        val id: String,
        @SerializedName("name") private val name: String? = null,
        @SerializedName("extra_info") val extraInfo: ExtraInfo?,
        @SerializedName("device_type") val deviceType: String? = null,
        @SerializedName("owner_id") val ownerId: String? = null,
    ) {

        /**
         * This is null whenever extraInfo is null, because the name field is never consulted.
         */
        val deviceName: String?
            get() = extraInfo?.deviceName
    }

    data class ExtraInfo(
        @SerializedName("dev_name") internal val deviceName: String,
        @SerializedName("last_login_date") val lastLoginDate: String? = null
    )

    class Builder(private val id: String, private val deviceName: String) {

        fun build(): DeviceDescription {
            return DeviceDescription(
                data = DeviceData(
                    id = id,
                    name = null,
                    extraInfo = ExtraInfo(deviceName)
                )
            )
        }
    }
}
