/*
 * Identifies a conversation by its local number and remote numbers; the list goes out under the
 * singular key "remoteNumber".
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName

internal class CancelDelayedMessagesByThreadIdRequestData(
    @SerializedName("localNumber")
    val localNumber: String,

    @SerializedName("remoteNumber")
    val remoteNumbers: List<String>,
)
