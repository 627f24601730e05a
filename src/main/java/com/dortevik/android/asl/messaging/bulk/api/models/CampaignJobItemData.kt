/*
 * Gson model of one job inside a campaign, holding its attempts, retry timing, state and failure
 * reason. Unlike BulkItemData, it reads the campaign id from "campaign_id" and holds localNumber
 * as a single string, while remoteNumber stays a list.
 */
package com.dortevik.android.asl.messaging.bulk.api.models

import com.google.gson.annotations.SerializedName

/**
 * failReason is read from the key "failure_reason", so renaming the property needs no change to
 * the key.
 */
class CampaignJobItemData(
    @SerializedName("account_id")
    val accountId: String,

    @SerializedName("attempts")
    val attempts: Long,

    @SerializedName("campaign_id")
    val campaignId: String,

    @SerializedName("failure_reason")
    val failReason: String,

    @SerializedName("localNumber")
    val localNumber: String,

    @SerializedName("id")
    val id: String,

    @SerializedName("modified")
    val modified: Long,

    @SerializedName("name")
    val name: String,

    @SerializedName("node")
    val node: String,

    @SerializedName("owner_id")
    val ownerId: String,

    @SerializedName("retries")
    val retries: Long,

    @SerializedName("retry_after")
    val retryAfter: Long,

    @SerializedName("state")
    val state: String,

    @SerializedName("text")
    val text: String,

    @SerializedName("remoteNumber")
    val remoteNumber: List<String>
)
