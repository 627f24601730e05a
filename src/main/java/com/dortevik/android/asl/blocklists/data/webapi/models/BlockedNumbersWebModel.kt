/*
 * Block list body: a nullable map from string keys to optional JsonObject values.
 */
package com.dortevik.android.asl.blocklists.data.webapi.models

import com.google.gson.JsonObject

data class BlockedNumbersWebModel(
    val data: Data?
) {
    data class Data(
        val numbers: Map<String, JsonObject?>?
    )
}
