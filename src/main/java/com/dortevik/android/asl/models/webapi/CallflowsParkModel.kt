/*
 * Gson model of one page of park callflows: page size, start key, optional next key and entries.
 */
package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

data class CallflowsParkModel(

    @SerializedName("page_size")
    val pageSize: Int,

    @SerializedName("start_key")
    val startKey: String,

    @SerializedName("next_start_key")
    val nextStartKey: String?,

    @SerializedName("data")
    val dataList: List<Data>
)
