/*
 * Gson body fragment that serializes the local number and timestamp under snake_case keys.
 */
package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

class Payload(
    @SerializedName("local_number")
    var localNumber: String,
    @SerializedName("time_stamp")
    val timeStamp: Long
)
