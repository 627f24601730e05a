package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

/**
 * Body of the push verification request: asks the server to send a test push to this device.
 */
class PushVerificationModel(
    @SerializedName("data")
    val data: PushVerificationModelData
)
