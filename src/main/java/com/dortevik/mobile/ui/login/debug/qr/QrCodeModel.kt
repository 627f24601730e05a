/*
 * Holds the configuration read from a scanned QR code as JSON. Gson fills each property from the
 * snake_case key named in its SerializedName annotation.
 */
package com.dortevik.mobile.ui.login.debug.qr

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable, so a key missing from the JSON leaves its property null.
 */
data class QrCodeModel(
    @SerializedName("kazoo") val kazoo: Kazoo?,
    @SerializedName("presence_option") val presenceOption: String?,
    @SerializedName("web_api_url") val webApiUrl: String?,
    @SerializedName("web_api_url_v2") val webApiUrlV2: String?,
    @SerializedName("iam") val iam: Iam?,
    @SerializedName("chats") val chats: Chats?,
    @SerializedName("dns_server_addresses") val dnsServerAddresses: List<String>?,
    @SerializedName("sip_domain") val sipDomain: String?,
    @SerializedName("sip_server_address") val sipServerAddress: String?,
    @SerializedName("stun_server_addresses") val stunServerAddresses: List<String>?,
    @SerializedName("token_proxy") val tokenProxy: String?
)
