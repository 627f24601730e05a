/*
 * Gson wrapper that reads a list of channels from the JSON data key.
 */
package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

data class KazooChannels(
    @SerializedName("data")
    var data: List<KazooChannelData>
)
