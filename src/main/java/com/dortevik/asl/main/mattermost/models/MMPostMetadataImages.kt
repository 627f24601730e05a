package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * The size of an image in a post.
 */
data class MMPostMetadataImages(
    @SerializedName("height")
    val height: Int? = null,
    @SerializedName("width")
    val width: Int? = null
)
