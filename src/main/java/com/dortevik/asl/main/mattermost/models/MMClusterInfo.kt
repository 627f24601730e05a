/*
 * Carries a cluster info record through Gson, with each snake_case JSON key mapped to a property
 * by SerializedName.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Because the fields are nullable and default to null, a missing is_alive key reads as null, not
 * false.
 */
data class MMClusterInfo constructor(
    @SerializedName("id") val id: String? = null,
    @SerializedName("version") val version: String? = null,
    @SerializedName("config_hash") val configHash: String? = null,
    @SerializedName("internode_url") val internodeUrl: String? = null,
    @SerializedName("hostname") val hostname: String? = null,
    @SerializedName("last_ping") val lastPing: Long? = null,
    @SerializedName("is_alive") val isAlive: Boolean? = null
)
