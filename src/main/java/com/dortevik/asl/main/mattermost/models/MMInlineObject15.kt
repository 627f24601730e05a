package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body that attaches a mobile device id to the current session.
 */
data class MMInlineObject15(
    @SerializedName("device_id")
    val deviceId: String
)
