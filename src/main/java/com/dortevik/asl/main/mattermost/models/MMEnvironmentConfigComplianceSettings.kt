/*
 * Gson model for compliance settings, where the Enable, Directory and EnableDaily keys each map to
 * a nullable Boolean.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMEnvironmentConfigComplianceSettings (
    @SerializedName("Enable")
    val enable: Boolean? = null,

    @SerializedName("Directory")
    val directory: Boolean? = null,

    @SerializedName("EnableDaily")
    val enableDaily: Boolean? = null
)
