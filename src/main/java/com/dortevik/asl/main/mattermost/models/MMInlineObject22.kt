/*
 * Same shape as MMInlineObject20, one required token_id string, kept as its own type.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject22 (
    @SerializedName("token_id")
    val tokenId: String
)
