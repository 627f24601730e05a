/*
 * Top-level list response; Gson reads the "data" array into delayed message items.
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName

internal class DelayedMessagesListApiResponseModel(
    @SerializedName("data")
    val data: List<DelayedMessageItemData>
)
