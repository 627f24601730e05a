/*
 * Gson model mapping a user list under the literal JSON key "<CHANNEL_ID>".
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse200(
    @SerializedName("<CHANNEL_ID>") val lessThanCHANNELIDGreaterThan: List<MMUser>? = null
)
