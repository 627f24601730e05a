/*
 * Gson model for a response carrying a single request_token value as a string.
 */
package com.dortevik.android.asl.faxes.v2.webserver.requests.models

import com.google.gson.annotations.SerializedName

data class AuthTokenResponse(
    @SerializedName("request_token")
    val requestToken: String)
