/*
 * Gson model with one optional string read from the "token" JSON key.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse20015(
    @SerializedName("token") val token: String? = null
)
