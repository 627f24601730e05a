/*
 * Gson model holding a nullable API server address, redirect URI and client ID, each mapped from
 * its snake_case JSON key.
 */
package com.dortevik.mobile.ui.login.debug.qr

import com.google.gson.annotations.SerializedName

data class Iam(
    @SerializedName("api_server_address")
    val apiServerAddress: String?,
    @SerializedName("redirect_uri")
    val redirectUri: String?,
    @SerializedName("client_id")
    val clientId: String?
)
