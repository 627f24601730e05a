/*
 * Wraps the update fields, all of them nullable, in a "data" object.
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName

internal class UpdateDelayedMessageApiRequestModel (
    remoteNumbers: List<String>?,
    text: String?,
    mediaIds: List<String>?,
    delaySec: Long?,
    startTs: Long?
) {
    /**
     * Arguments are passed by position, and mediaIds moves from third to last so it matches the
     * data class's order.
     */
    @SerializedName("data")
    val data = UpdateDelayedMessageRequestData(remoteNumbers, text, delaySec, startTs, mediaIds)
}
