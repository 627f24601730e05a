/*
 * Gson model of one page of fax boxes: the box list under "data", plus the paging key and page
 * size, both kept as strings; each box entry turns itself into a FaxBoxDomainModel.
 */
package com.dortevik.android.asl.faxes.v2.requests.models

import com.google.gson.annotations.SerializedName
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxBoxDomainModel

data class FaxBoxesResponse(
    @SerializedName("data")
    val faxBoxesList: List<FaxBoxes>,
    @SerializedName("next_start_key")
    val nextStartKey: String,
    @SerializedName("page_size")
    val pageSize: String,
) {

    data class FaxBoxes(
        val id: String,
        @SerializedName("owner_id")
        val ownerId: String,
        @SerializedName("name")
        val name: String
    ) {

        /**
         * Every box from this response is marked COMMON; the type is never read from the JSON.
         */
        fun parse() = FaxBoxDomainModel(
            id = id,
            ownerId = ownerId,
            type = FaxBoxDomainModel.Type.COMMON,
            name = name
        )
    }
}
