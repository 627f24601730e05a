/*
 * Gson-mapped response holding one nullable string read from the follow_link key.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse2003(
    @SerializedName("follow_link")
    val followLink: String? = null
)
