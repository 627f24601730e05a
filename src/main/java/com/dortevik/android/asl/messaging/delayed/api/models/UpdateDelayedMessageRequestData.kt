/*
 * Update payload using the create payload's keys, minus clientScheduledId, localNumber and
 * postedBy; with Gson's default settings null properties are omitted.
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName

internal class UpdateDelayedMessageRequestData(
    @SerializedName("remoteNumber")
    val remoteNumbers: List<String>?,

    @SerializedName("text")
    val text: String?,

    @SerializedName("delay")
    val delaySec: Long?,

    @SerializedName("start_timestamp")
    val startTs: Long?,

    @SerializedName("media")
    val mediaIds: List<String>?
)
