/*
 * Carries a user ID, a status and an optional dnd_end_time number, mapped to snake_case JSON keys
 * through Gson.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject28(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("dnd_end_time")
    val dndEndTime: Long? = null
)
