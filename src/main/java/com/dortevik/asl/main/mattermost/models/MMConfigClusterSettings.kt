/*
 * Carries cluster options read from JSON through Gson.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Properties bind to PascalCase JSON keys through SerializedName, and any absent key leaves its
 * null default.
 */
data class MMConfigClusterSettings(
    @SerializedName("Enable")
    val enable: Boolean? = null,

    @SerializedName("InterNodeListenAddress")
    val interNodeListenAddress: String? = null,

    @SerializedName("InterNodeUrls")
    val interNodeUrls: List<String>? = null
)
