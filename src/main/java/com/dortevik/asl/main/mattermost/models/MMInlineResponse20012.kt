/*
 * Gson model holding an optional count read from the "num_affected" key.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse20012(
    @SerializedName("num_affected") val numAffected: Long? = null
)
