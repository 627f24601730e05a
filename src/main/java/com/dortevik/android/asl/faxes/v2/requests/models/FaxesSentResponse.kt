/*
 * Gson model of a send-fax reply: a status string and, under "data", details of the sent fax,
 * which may be null.
 */
package com.dortevik.android.asl.faxes.v2.requests.models

import com.google.gson.annotations.SerializedName

data class FaxesSentResponse(
    @SerializedName("data")
    val faxInfo: FaxInfo?,
    @SerializedName("status")
    val status: String
) {

    /**
     * _id has no SerializedName, so it binds to the JSON key "_id" as written.
     */
    data class FaxInfo(
        val _id: String,
        @SerializedName("to_number")
        val toNumber: String?,
        @SerializedName("from_number")
        val fromNumber: String?,
        @SerializedName("to_name")
        val toName: String?,
        @SerializedName("from_name")
        val fromName: String?
    )
}
