/*
 * Wraps the create-request fields in a "data" object.
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName

internal class CreateDelayedMessageApiRequestModel (
    clientId: String,
    localNumber: String,
    remoteNumbers: List<String>,
    text: String?,
    mediaIds: List<String>?,
    postedBy: String,
    delaySec: Long?,
    startTs: Long?
) {
    /**
     * Arguments are passed by position, and mediaIds moves from fifth to last so it matches the
     * data class's parameter order.
     */
    @SerializedName("data")
    val data = CreateDelayedMessageRequestData(clientId, localNumber, remoteNumbers, text, postedBy, delaySec, startTs, mediaIds)
}
