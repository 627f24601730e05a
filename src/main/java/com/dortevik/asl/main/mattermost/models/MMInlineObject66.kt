/*
 * Gson maps the JSON key "type" to a required string and "data" to a value of any type that
 * defaults to null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject66 (

    @SerializedName("type")
    val type: kotlin.String,

    @SerializedName("data")
    val data: kotlin.Any? = null

)
