package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the team privacy change; privacy is "O" (open) or "I" (invite only).
 */
data class MMInlineObject35(
    @SerializedName("privacy")
    val privacy: String
)
