/*
 * Gson-mapped response holding one nullable string read from the link key.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineResponse2009(
    @SerializedName("link")
    val link: String? = null
)
