/*
 * Gson target for a message list reply. The top-level "data" array maps to a nullable list, so
 * callers must handle null before iterating.
 */
package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

/**
 * Model of part of a message list response returned by the server.
 */
data class MessageShortWebModel(
        @SerializedName("data")
        var data: List<Data>?
) {
    data class Data(
            @SerializedName("id")
            var id: String,
            @SerializedName("localNumber")
            var localNumber: String,
            @SerializedName("remoteNumber")
            val remoteNumbers: List<String>,
            @SerializedName("state")
            var state: String,
            @SerializedName("reasonId")
            var reasonId: Int,
            @SerializedName("reasonText")
            var reasonText: String,
            @SerializedName("text")
            var text: String
    )
}
