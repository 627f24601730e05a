package com.dortevik.android.asl.callrecording.api

import com.google.gson.annotations.SerializedName

/**
 * The action of a call recording request ("start_record" or "stop_record").
 */
class Data(
    @SerializedName("action")
    val action: String
)
