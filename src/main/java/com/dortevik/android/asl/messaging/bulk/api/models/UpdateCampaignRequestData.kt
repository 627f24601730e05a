/*
 * Inner payload for updating a campaign; unlike the creation payload, localNumber is a list and
 * text is nullable.
 */
package com.dortevik.android.asl.messaging.bulk.api.models

import com.google.gson.annotations.SerializedName

class UpdateCampaignRequestData(
    @SerializedName("localNumber")
    val localNumber: List<String>,
    @SerializedName("text")
    val text: String?,
    @SerializedName("postedBy")
    val postedBy: String,
    @SerializedName("name")
    val name: String?,
    @SerializedName("delay")
    val delaySec: Long?
)
