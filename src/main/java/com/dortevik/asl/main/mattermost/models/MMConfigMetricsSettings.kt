/*
 * Gson model of a metrics settings object with three optional fields.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Missing keys deserialize as null.
 */
data class MMConfigMetricsSettings(
    @SerializedName("Enable")
    val enable: Boolean? = null,
    @SerializedName("BlockProfileRate")
    val blockProfileRate: Long? = null,
    @SerializedName("ListenAddress")
    val listenAddress: String? = null
)
