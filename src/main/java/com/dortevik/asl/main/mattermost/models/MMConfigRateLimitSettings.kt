/*
 * Gson fills this class from a JSON object of rate-limit settings, each @SerializedName tying a
 * Kotlin property to its exact capitalized key.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key missing from the JSON stays null rather than becoming
 * false or zero.
 */
public data class MMConfigRateLimitSettings(
    @SerializedName("Enable")
    val enable: Boolean? = null,
    @SerializedName("PerSec")
    val perSec: Long? = null,
    @SerializedName("MaxBurst")
    val maxBurst: Long? = null,
    @SerializedName("MemoryStoreSize")
    val memoryStoreSize: Long? = null,
    @SerializedName("VaryByRemoteAddr")
    val varyByRemoteAddr: Boolean? = null,
    @SerializedName("VaryByHeader")
    val varyByHeader: String? = null
)
