package com.dortevik.android.asl.faxes.v2.requests.models

import com.google.gson.annotations.SerializedName

/**
 * Answer of the outbox faxes list: faxes sent or failed, with their page count.
 */
data class OutboxFaxesResponse(
    @SerializedName("data")
    val faxesList: List<FaxDetails>,
) {

    data class FaxDetails(
        val id: String,
        @SerializedName("to_number")
        val remoteNumber: String,
        @SerializedName("status")
        val status: String?,
        /** When the fax was sent; missing for failed faxes. */
        @SerializedName("timestamp")
        val timestamp: Long?,
        /** When sending failed. */
        @SerializedName("created")
        val timestampForFailed: Long?,
        @SerializedName("tx_result")
        val docInfo: DocInfo
    )

    data class DocInfo(
        @SerializedName("pages_sent")
        val pages: Int
    )
}
