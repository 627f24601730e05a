/*
 * Wraps a single required string that Gson maps to the JSON key token_id.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject20 (
    @SerializedName("token_id")
    val tokenId: String
)
