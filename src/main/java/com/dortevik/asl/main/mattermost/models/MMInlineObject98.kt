/*
 * Gson model pairing an id string with a version string, both required by the constructor.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject98(
    @SerializedName("id") val id: String,
    @SerializedName("version") val version: String
)
