package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Holds a from string, an auto flag and matches, typed Any, so its JSON shape is not fixed here.
 */
data class MMInlineObject27 (
    @SerializedName("from")
    val from: String,

    @SerializedName("matches")
    val matches: Any,

    @SerializedName("auto")
    val auto: Boolean
)
