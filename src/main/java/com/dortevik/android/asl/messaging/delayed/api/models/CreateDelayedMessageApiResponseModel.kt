/*
 * Top-level create response; Gson reads the "data" object into the response data.
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName

internal class CreateDelayedMessageApiResponseModel (
    @SerializedName("data")
    val data: CreateDelayedMessageResponseData
)
