/*
 * Gson model that reads a campaign's job list from the response's "data" key.
 */
package com.dortevik.android.asl.messaging.bulk.api.models

import com.google.gson.annotations.SerializedName

class CampaignJobsApiResponseModel(
    @SerializedName("data")
    val data: List<CampaignJobItemData>
)
