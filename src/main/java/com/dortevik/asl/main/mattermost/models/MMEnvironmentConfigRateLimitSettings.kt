/*
 * Holds the rate-limit section of an environment config as Gson reads it from JSON, with one
 * nullable Boolean per key named in each SerializedName annotation.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMEnvironmentConfigRateLimitSettings(
    @SerializedName("Enable") val enable: Boolean? = null,
    @SerializedName("PerSec") val perSec: Boolean? = null,
    @SerializedName("MaxBurst") val maxBurst: Boolean? = null,
    @SerializedName("MemoryStoreSize") val memoryStoreSize: Boolean? = null,
    @SerializedName("VaryByRemoteAddr") val varyByRemoteAddr: Boolean? = null,
    @SerializedName("VaryByHeader") val varyByHeader: Boolean? = null
)
