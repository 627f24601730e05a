/*
 * Top-level response whose "data" object holds one delayed message.
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName

internal class DelayedMessageApiResponseModel(
    @SerializedName("data")
    val data: DelayedMessageItemData
)
