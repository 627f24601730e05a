package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * term defaults to null, so a no-argument instance is allowed.
 */
data class MMInlineObject95(
    /** Term that was searched for */
    @SerializedName("term")
    val term: String? = null
)
