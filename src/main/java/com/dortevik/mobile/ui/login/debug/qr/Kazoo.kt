/*
 * Gson model pairing a nullable base URL with a nullable websocket URL.
 */
package com.dortevik.mobile.ui.login.debug.qr

import com.google.gson.annotations.SerializedName

data class Kazoo(
    @SerializedName("url")
    val url: String?,
    @SerializedName("websocket_url")
    val websocketUrl: String?
)
