/*
 * Gson model that reads the created campaign's id from the "data" key.
 */
package com.dortevik.android.asl.messaging.bulk.api.models

import com.google.gson.annotations.SerializedName

class CreateCampaignApiResponseModel(
    @SerializedName("data")
    val data: CreateCampaignResponseData
)
