/*
 * Carries one required string that Gson maps to the JSON key term.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject23 (
    @SerializedName("term")
    val term: String
)
