/*
 * Gson-mapped response with a nullable status string and last_viewed_at_times typed Any, which
 * Gson fills with its generic maps, lists or primitives.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse2008(
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("last_viewed_at_times")
    val lastViewedAtTimes: Any? = null
)
