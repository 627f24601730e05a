/*
 * Inner payload for creating a campaign, sent as the "data" object of
 * CreateCampaignApiRequestModel.
 */
package com.dortevik.android.asl.messaging.bulk.api.models

import com.google.gson.annotations.SerializedName

/**
 * clientId is sent as "clientCampaignId" and delaySec as "delay"; only name and delaySec are
 * nullable.
 */
class CreateCampaignRequestData(
    @SerializedName("clientCampaignId")
    val clientId: String,
    @SerializedName("localNumber")
    val localNumber: String,
    @SerializedName("remoteNumber")
    val remoteNumbers: List<String>,
    @SerializedName("text")
    val text: String,
    @SerializedName("postedBy")
    val postedBy: String,
    @SerializedName("name")
    val name: String?,
    @SerializedName("delay")
    val delaySec: Long?
)
