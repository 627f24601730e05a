/*
 * Request body that nests the campaign creation fields under a single "data" key.
 */
package com.dortevik.android.asl.messaging.bulk.api.models

import com.google.gson.annotations.SerializedName

class CreateCampaignApiRequestModel(
    clientId: String,
    localNumber: String,
    remoteNumbers: List<String>,
    text: String,
    postedBy: String,
    name: String?,
    delaySec: Long?
) {
    /**
     * The constructor parameters are not properties, so this is the only field Gson serializes.
     */
    @SerializedName("data")
    val data = CreateCampaignRequestData(clientId, localNumber, remoteNumbers, text, postedBy, name, delaySec)
}
