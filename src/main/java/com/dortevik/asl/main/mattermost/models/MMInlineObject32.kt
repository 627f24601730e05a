/*
 * Carries a name, a display_name and a type, all required strings mapped to JSON keys through
 * Gson.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject32(
    @SerializedName("name")
    val name: String,
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("type")
    val type: String
)
