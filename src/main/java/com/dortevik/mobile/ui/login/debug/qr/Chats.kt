/*
 * Gson model holding two nullable chat server addresses, each read from its snake_case JSON key.
 */
package com.dortevik.mobile.ui.login.debug.qr

import com.google.gson.annotations.SerializedName

data class Chats(
    @SerializedName("mattermost_server_url")
    val mattermostServerUrl: String?,
    @SerializedName("mattermost_websocket_url")
    val mattermostWebsocketUrl: String?
)
