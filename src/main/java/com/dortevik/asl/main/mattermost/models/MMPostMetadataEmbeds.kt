package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Content embedded in a post; data depends on type.
 */
data class MMPostMetadataEmbeds(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("data")
    val data: Any? = null
)
