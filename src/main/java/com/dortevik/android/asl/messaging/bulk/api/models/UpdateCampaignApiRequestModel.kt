/*
 * Wraps the campaign update fields under a single "data" key.
 */
package com.dortevik.android.asl.messaging.bulk.api.models

import com.google.gson.annotations.SerializedName

class UpdateCampaignApiRequestModel(
    localNumber: List<String>,
    postedBy: String,
    text: String?,
    name: String?,
    delaySec: Long?
) {
    /**
     * The arguments are reordered to match UpdateCampaignRequestData, which takes text before
     * postedBy.
     */
    @SerializedName("data")
    val data = UpdateCampaignRequestData(localNumber, text, postedBy, name, delaySec)
}
