package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * An ephemeral post, shown only to one user.
 */
data class MMPostsEphemeralPost(
    @SerializedName("channel_id")
    val channelId: String,
    @SerializedName("message")
    val message: String
)
