/*
 * Gson model carrying an optional numeric percentage alongside an optional error string.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse20011(
    @SerializedName("percentage") val percentage: Long? = null,
    @SerializedName("error") val error: String? = null
)
