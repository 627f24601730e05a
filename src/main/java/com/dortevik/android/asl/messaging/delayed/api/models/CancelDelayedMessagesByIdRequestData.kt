/*
 * Ids to cancel, written as a JSON array under the singular key "msgId".
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName

internal class CancelDelayedMessagesByIdRequestData (

    @SerializedName("msgId")
    val msgIds: List<String>
)
