/*
 * Request body for cancelling by conversation: one local number and its remote numbers, nested
 * under "data".
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName

internal class CancelDelayedMessagesByThreadIdApiRequestModel (localNumber: String, remoteNumbers: List<String>) {

    @SerializedName("data")
    val data = CancelDelayedMessagesByThreadIdRequestData(localNumber, remoteNumbers)
}
