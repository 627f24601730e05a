/*
 * A Gson model for a fax description whose JSON nests the recipient and sender numbers and names
 * under "data". Gson leaves a field null when its key is missing, which is why every field is
 * nullable.
 */
package com.dortevik.android.asl.faxes.v2.repository.models

import com.google.gson.annotations.SerializedName

data class FaxDescription(
    @SerializedName("data")
    val faxInfo: FaxInfo?,
) {
    data class FaxInfo(
        @SerializedName("to_number")
        val toNumber: String?,

        @SerializedName("from_number")
        val fromNumber: String?,

        @SerializedName("to_name")
        val toName: String?,

        @SerializedName("from_name")
        val fromName: String?,
    )
}
