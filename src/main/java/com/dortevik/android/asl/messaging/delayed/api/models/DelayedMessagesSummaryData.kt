/*
 * Summary payload that reads the message total from the "total" key.
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName

class DelayedMessagesSummaryData(
    @SerializedName("total")
    val totalMessages: Long
)
