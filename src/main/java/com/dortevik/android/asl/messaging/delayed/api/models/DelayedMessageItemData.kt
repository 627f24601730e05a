/*
 * Describes one delayed message as the server returns it, and maps each JSON key to a property;
 * list, single-item and create flows share it.
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName
import com.dortevik.android.asl.models.webapi.KazooDownloadMediaData

/**
 * Gson fills properties by reflection, so a key missing from the JSON leaves a non-null property
 * such as failReason null at runtime. Only text and mediaData are declared nullable. remoteNumber
 * is a list even though its key is singular.
 */
class DelayedMessageItemData (
    @SerializedName("id")
    val msgId: String,

    @SerializedName("clientScheduledId")
    val clientScheduledId: String,

    @SerializedName("account_id")
    val accountId: String,

    @SerializedName("attempts")
    val attempts: Long,

    @SerializedName("failure_reason")
    val failReason: String,

    @SerializedName("localNumber")
    val localNumber: String,

    @SerializedName("modified")
    val modifiedTs: Long,

    @SerializedName("delay")
    val delay: Long,

    @SerializedName("node")
    val node: String,

    @SerializedName("owner_id")
    val ownerId: String,

    @SerializedName("retries")
    val retries: Long,

    @SerializedName("retry_after")
    val retryAfter: Long,

    @SerializedName("start_timestamp")
    val startTimestamp: Long,

    @SerializedName("state")
    val state: String,

    @SerializedName("text")
    val text: String?,

    @SerializedName("remoteNumber")
    val remoteNumber: List<String>,

    @SerializedName("media")
    val mediaData: List<KazooDownloadMediaData.Data>?
)
