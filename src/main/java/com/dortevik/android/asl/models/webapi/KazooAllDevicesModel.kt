package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

/**
 * Answer of a Kazoo devices list request (a user's devices, or the devices matching a filter).
 */
class KazooAllDevicesModel(
    @SerializedName("data")
    val data: List<KazooDeviceModel>? = null
)
