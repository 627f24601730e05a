/*
 * Gson model of one bulk messaging item, with its job counts held in a nested Summary. Each
 * property is bound to a JSON key by @SerializedName, so Kotlin names may change but the key
 * strings must stay exactly as they are, including the mix of snake_case and camelCase keys.
 */
package com.dortevik.android.asl.messaging.bulk.api.models

import com.google.gson.annotations.SerializedName

class BulkItemData(
    @SerializedName("account_id")
    val accountId: String,

    @SerializedName("remoteNumber")
    val remoteNumber: List<String>,

    @SerializedName("localNumber")
    val localNumber: List<String>,

    @SerializedName("name")
    val name: String?,

    @SerializedName("owner_id")
    val ownerId: String,

    @SerializedName("modified")
    val modified: Long,

    @SerializedName("text")
    val text: String?,

    @SerializedName("retry_after")
    val retryAfter: Long,

    @SerializedName("status")
    val status: String,

    @SerializedName("deleted")
    val deleted: Boolean,

    @SerializedName("campaignId")
    val campaignId: String,

    @SerializedName("summary")
    val summary: Summary?
) {
    /**
     * Job counts for the item by outcome; summary itself is nullable, so callers must handle a
     * response that carries no counts.
     */
    class Summary(
        @SerializedName("total")
        val totalJobs: Long,
        @SerializedName("stopped")
        val stoppedJobs: Long,
        @SerializedName("failed")
        val failed: Long,
        @SerializedName("pending")
        val pendingJobs: Long,
        @SerializedName("completed")
        val completed: Long
    )
}
