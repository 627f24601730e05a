/*
 * Create-request payload; Gson maps each property to the JSON key named in its annotation.
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName

internal class CreateDelayedMessageRequestData(
    @SerializedName("clientScheduledId")
    val clientId: String,

    @SerializedName("localNumber")
    val localNumber: String,

    @SerializedName("remoteNumber")
    val remoteNumbers: List<String>,

    @SerializedName("text")
    val text: String?,

    @SerializedName("postedBy")
    val postedBy: String,

    @SerializedName("delay")
    val delaySec: Long?,

    @SerializedName("start_timestamp")
    val startTs: Long?,

    @SerializedName("media")
    val mediaIds: List<String>?
)
