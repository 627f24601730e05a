/*
 * Holds a server info response parsed from JSON by Gson: a flat set of optional string settings
 * plus a numeric id. Each property is filled from the JSON key named in its SerializedName
 * annotation, so the annotation strings must match the server's keys exactly.
 */
package com.dortevik.android.asl.selectapp.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor for Gson to use. Any
 * key missing from the JSON leaves its property null, so callers must null-check each value.
 */
data class CodeServerInfoResponse(
    @SerializedName("API_URL")
    var apiUrl: String? = null,
    @SerializedName("Auth0_URL")
    var auth0Url: String? = null,
    @SerializedName("Blackhole_Local_URL")
    var blackholeLocalUrl: String? = null,
    @SerializedName("Blackhole_URL")
    var blackholeUrl: String? = null,
    @SerializedName("Call_Center_URL")
    var callCenterUrl: String? = null,
    @SerializedName("Desktop_S3")
    var desktopS3: String? = null,
    @SerializedName("Kazoo_API_URL")
    var kazooApiUrl: String? = null,
    @SerializedName("Kazoo_Auth")
    var kazooAuth: String? = null,
    @SerializedName("Kazoo_Cust")
    var kazooCust: String? = null,
    @SerializedName("Kazoo_Local_API_URL")
    var kazooLocalApiUrl: String? = null,
    @SerializedName("Meetings_URL")
    var meetingsUrl: String? = null,
    @SerializedName("OCS_API")
    var ocsApi: String? = null,
    @SerializedName("OCS_WSS")
    var ocsWss: String? = null,
    @SerializedName("Refer_Code")
    var referCode: String? = null,
    @SerializedName("SIP_URL")
    var sipUrl: String? = null,
    @SerializedName("WSS_URL")
    var wssUrl: String? = null,
    @SerializedName("WS_URL")
    var wsUrl: String? = null,
    @SerializedName("id")
    var id: Int? = null
)
