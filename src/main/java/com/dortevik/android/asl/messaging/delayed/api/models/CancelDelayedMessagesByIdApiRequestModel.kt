/*
 * Request body for cancelling by id; it nests the given message ids under a top-level "data"
 * object.
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName

internal class CancelDelayedMessagesByIdApiRequestModel(msgIds: List<String>) {

    @SerializedName("data")
    val data = CancelDelayedMessagesByIdRequestData(msgIds)
}
