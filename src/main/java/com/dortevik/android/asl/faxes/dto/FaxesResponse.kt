/*
 * Gson models for the faxes API reply: the top-level "data" array becomes a list of Fax entries,
 * each with optional numbers and media type and a nested page-count object.
 */
package com.dortevik.android.asl.faxes.dto

import com.google.gson.annotations.SerializedName

/**
 * List of faxes returned by the faxes API.
 */
data class FaxesResponse (
    @SerializedName("data")
    val faxesList : List<Fax>) {

    data class Fax(
        val id : String,
        val name: String = "",
        @SerializedName("to_number")
        val toNumber: String?,
        @SerializedName("from_number")
        val fromNumber: String?,
        val timestamp : Long = 0,
        val description: String,
        @SerializedName("media_type")
        val mediaType : String?,
        @SerializedName("rx_result")
        val docInfo : DocInfo?
    )


    /**
     * Read from the rx_result object, so when that object is absent Fax.docInfo stays null rather
     * than holding a zero count.
     */
    data class DocInfo (
        @SerializedName("total_pages")
        val pagesCount : Int = 0
    )
}
