package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the Open Graph request: the URL to parse.
 */
data class MMInlineObject102(
    @SerializedName("url")
    val url: String
)
