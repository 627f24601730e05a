/*
 * Gson model with one optional string read from the "location" JSON key.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse20010(
    @SerializedName("location") val location: String? = null
)
