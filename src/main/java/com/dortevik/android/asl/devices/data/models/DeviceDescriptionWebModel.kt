/*
 * Gson model for a device description: an optional DeviceData with id, name, type, owner and an
 * ExtraInfo block, where every field is nullable with a null default.
 */
package com.dortevik.android.asl.devices.data.models

import com.google.gson.annotations.SerializedName

data class DeviceDescriptionWebModel(
    @SerializedName("data")
    val data: DeviceData? = null
) {
    data class DeviceData(
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("extra_info")
        val extraInfo: ExtraInfo? = null,
        @SerializedName("device_type")
        val deviceType: String? = null,
        @SerializedName("owner_id")
        val ownerId: String? = null
    )

    data class ExtraInfo(
        @SerializedName("dev_name")
        internal val deviceName: String? = null,
        @SerializedName("last_login_date")
        val lastLoginDate: String? = null
    )
}
