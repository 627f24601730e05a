/*
 * Gson model that maps the JSON key MaxUsersForStatistics to a nullable Boolean.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMEnvironmentConfigAnalyticsSettings (
    @SerializedName("MaxUsersForStatistics")
    val maxUsersForStatistics: Boolean? = null
)
