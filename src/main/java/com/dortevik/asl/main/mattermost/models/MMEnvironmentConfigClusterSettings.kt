/*
 * Gson model for cluster settings, where each of its three JSON keys maps to a nullable Boolean
 * that stays null when absent.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMEnvironmentConfigClusterSettings (
    @SerializedName("Enable")
    val enable: Boolean? = null,

    @SerializedName("InterNodeListenAddress")
    val interNodeListenAddress: Boolean? = null,

    @SerializedName("InterNodeUrls")
    val interNodeUrls: Boolean? = null
)
