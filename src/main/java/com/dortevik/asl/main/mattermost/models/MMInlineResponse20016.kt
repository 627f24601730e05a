/*
 * Gson model with a single optional count read from "total_count".
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse20016(
    @SerializedName("total_count") val totalCount: Long? = null
)
