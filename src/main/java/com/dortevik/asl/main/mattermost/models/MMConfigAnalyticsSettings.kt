/*
 * Holds one analytics limit read by Gson; a missing key stays null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMConfigAnalyticsSettings(
    @SerializedName("MaxUsersForStatistics")
    val maxUsersForStatistics: Long? = null
)
