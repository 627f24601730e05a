/*
 * Top-level summary response whose "data" object carries the delayed-message count.
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName

internal class DelayedMessagesSummaryApiResponseModel(
    @SerializedName("data")
    val data: DelayedMessagesSummaryData
)
