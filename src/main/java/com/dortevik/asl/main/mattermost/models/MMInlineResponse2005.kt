/*
 * Gson-mapped response holding the results key as a single nullable string.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse2005(
    @SerializedName("results")
    val results: String? = null
)
