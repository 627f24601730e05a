package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the guest invitation to a team.
 */
data class MMInlineObject41(
    @SerializedName("emails")
    val emails: List<String>,
    @SerializedName("channels")
    val channels: List<String>,
    @SerializedName("message")
    val message: String? = null
)
