package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Holds the from and match_field strings plus a required force flag, each mapped to its JSON key
 * by Gson.
 */
data class MMInlineObject26 (
    @SerializedName("from")
    val from: String,

    @SerializedName("match_field")
    val matchField: String,

    @SerializedName("force")
    val force: Boolean
)
