/*
 * Holds compliance options read by Gson from PascalCase JSON keys.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Each field defaults to null when its key is absent.
 */
data class MMConfigComplianceSettings(
    @SerializedName("Enable")
    val enable: Boolean? = null,

    @SerializedName("Directory")
    val directory: String? = null,

    @SerializedName("EnableDaily")
    val enableDaily: Boolean? = null
)
