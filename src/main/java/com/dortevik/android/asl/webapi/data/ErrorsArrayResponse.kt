package com.dortevik.android.asl.webapi.data

import com.google.gson.annotations.SerializedName

/**
 * Error body of the web API with a list of errors; errorMessage joins their messages.
 */
class ErrorsArrayResponse(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("errors")
    val errors: List<String>? = null
) {
    val errorMessage: String
        get() = errors?.joinToString("\n") ?: ""
}
