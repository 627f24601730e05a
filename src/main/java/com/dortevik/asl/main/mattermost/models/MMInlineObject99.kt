/*
 * Gson model carrying an optional list of permission strings, defaulting to null when absent.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject99(
    @SerializedName("permissions") val permissions: List<String>? = null
)
