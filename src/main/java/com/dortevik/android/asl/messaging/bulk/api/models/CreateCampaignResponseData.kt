/*
 * Gson model holding the campaign id returned by a create request.
 */
package com.dortevik.android.asl.messaging.bulk.api.models

import com.google.gson.annotations.SerializedName

class CreateCampaignResponseData(
    @SerializedName("campaign_id")
    val campaignId: String
)
