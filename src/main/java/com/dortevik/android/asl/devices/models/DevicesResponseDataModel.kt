/*
 * Gson fills this from the JSON page_size and data keys; each data entry is a SIP device payload.
 */
package com.dortevik.android.asl.devices.models

import com.google.gson.annotations.SerializedName
import com.dortevik.android.asl.models.webapi.KazooDeviceSipData

data class DevicesResponseDataModel (
    @SerializedName("page_size") val pageSize: Int,
    @SerializedName("data") val devicesModels: List<KazooDeviceSipData>
)
