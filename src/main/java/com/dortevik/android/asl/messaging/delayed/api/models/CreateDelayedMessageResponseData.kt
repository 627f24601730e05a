/*
 * Create response payload that holds the server's id, read from "scheduled_msg_id".
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName

internal class CreateDelayedMessageResponseData (
    @SerializedName("scheduled_msg_id")
    val msgId: String
)
