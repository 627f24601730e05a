/*
 * Gson model for a token response, mapping the JSON keys access_token and auth_token onto two
 * strings.
 */
package com.dortevik.android.asl.faxes.v2.webserver.requests.models

import com.google.gson.annotations.SerializedName

data class AccessTokenResponse(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("auth_token")
    val authToken: String
)
