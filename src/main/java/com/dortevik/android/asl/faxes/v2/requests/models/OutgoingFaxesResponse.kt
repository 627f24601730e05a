package com.dortevik.android.asl.faxes.v2.requests.models

import com.google.gson.annotations.SerializedName

/**
 * Answer of the outgoing faxes list: faxes queued to be sent.
 */
data class OutgoingFaxesResponse(
    @SerializedName("data")
    val faxesList: List<FaxDetails>,
) {

    data class FaxDetails(
        val id: String,
        @SerializedName("to_number")
        val toNumber: String,
        @SerializedName("status")
        val status: String?,
        @SerializedName("timestamp")
        val timestamp: Long
    )
}
