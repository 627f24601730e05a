package com.dortevik.android.asl.webapi.data

import com.google.gson.annotations.SerializedName

/**
 * Error body of the web API with a single error: the status code and its message.
 */
class ErrorResponse(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("error")
    val error: String = ""
)
