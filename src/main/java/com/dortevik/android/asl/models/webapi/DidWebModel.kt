package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

/**
 * Answer of the messaging numbers (DIDs) request: the numbers the user can send messages from.
 */
class DidWebModel(
    @SerializedName("data")
    val data: List<String>? = null
)
