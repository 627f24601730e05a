/*
 * Carries one required string that Gson maps to the JSON key description.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject19 (
    @SerializedName("description")
    val description: String
)
