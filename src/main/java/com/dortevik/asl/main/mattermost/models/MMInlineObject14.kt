package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the session revoke.
 */
data class MMInlineObject14(
    @SerializedName("session_id")
    val sessionId: String
)
