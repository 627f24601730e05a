/*
 * Gson shape of the callflows reply: the data array of callflows plus paging fields, with JSON
 * keys renamed through SerializedName.
 */
package com.dortevik.android.asl.callflows.dto

import com.google.gson.annotations.SerializedName

data class CallflowsResponse(
    @SerializedName(value = "data") val callflowsList: List<Callflow>,
    @SerializedName(value = "next_start_key") val nextStartKey: String,
    @SerializedName(value = "page_size") val pageSize: String
) {
    data class Callflow(
        val id: String,
        @SerializedName(value = "owner_id") val ownerId: String?,
        @SerializedName(value = "modules") val modules: List<String>,
        @SerializedName(value = "numbers") val numbers: List<String>
    )
}
