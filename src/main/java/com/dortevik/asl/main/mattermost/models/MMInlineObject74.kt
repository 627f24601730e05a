/*
 * Holds a required string "term" and an optional string "prefix_only", both mapped to JSON by
 * Gson.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject74 (

    @SerializedName("term")
    val term: kotlin.String,

    @SerializedName("prefix_only")
    val prefixOnly: kotlin.String? = null

)
