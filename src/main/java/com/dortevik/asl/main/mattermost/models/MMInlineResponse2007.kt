/*
 * Gson-mapped page of channels: a nullable list of MMChannel plus total_count as a nullable Long.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse2007(
    @SerializedName("channels")
    val channels: List<MMChannel>? = null,
    @SerializedName("total_count")
    val totalCount: Long? = null
)
