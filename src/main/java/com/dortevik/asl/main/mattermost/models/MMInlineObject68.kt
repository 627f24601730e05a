/*
 * Two optional strings, stored under the JSON keys "from" and "to", both defaulting to null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject68 (

    @SerializedName("from")
    val from: kotlin.String? = null,

    @SerializedName("to")
    val to: kotlin.String? = null

)
