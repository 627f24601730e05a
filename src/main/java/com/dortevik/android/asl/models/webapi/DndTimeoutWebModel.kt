/*
 * Gson model wrapping a data object that holds a required timeout and a required enabled flag.
 */
package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

class DndTimeoutWebModel(

    @SerializedName("data")
    val data: Data
) {

    class Data(

        @SerializedName("timeout")
        val timeout: Long,

        @SerializedName("enabled")
        val enabled: Boolean
    )
}
