/*
 * Gson-mapped body with one required string under the JSON key toAttribute.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject83 (

    @SerializedName("toAttribute")
    val toAttribute: kotlin.String
)
