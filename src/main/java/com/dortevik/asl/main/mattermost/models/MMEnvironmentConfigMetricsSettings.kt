/*
 * Holds the metrics section of a Mattermost environment config, which Gson fills from three
 * PascalCase JSON keys into nullable fields.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMEnvironmentConfigMetricsSettings(
    @SerializedName("Enable")
    val enable: Boolean? = null,
    @SerializedName("BlockProfileRate")
    val blockProfileRate: Boolean? = null,
    @SerializedName("ListenAddress")
    val listenAddress: Boolean? = null
)
