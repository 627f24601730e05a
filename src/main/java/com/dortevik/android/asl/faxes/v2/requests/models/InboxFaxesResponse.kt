/*
 * Gson model of an inbox page whose "data" list holds received faxes; InboxFaxesResponse.parse
 * reads these fields into domain models.
 */
package com.dortevik.android.asl.faxes.v2.requests.models

import com.google.gson.annotations.SerializedName

data class InboxFaxesResponse(
    @SerializedName("data")
    val faxesList: List<FaxDetails>,
) {

    data class FaxDetails(
        val id: String,
        @SerializedName("timestamp")
        val timestamp: Long,
        @SerializedName("from_name")
        val fromName: String,
        @SerializedName("from_number")
        val fromNumber: String,
        @SerializedName("rx_result")
        val docInfo: DocInfo
    )

    /**
     * The page total sits inside the nested rx_result object in the JSON, hence this wrapper.
     */
    data class DocInfo(
        @SerializedName("total_pages")
        val pages: Int
    )
}
