package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 *
 * @param channelId The channel ID.
 * @param postDuration How long a message will be retained before message deletion by this policy.
 */
data class MMDataRetentionPolicyForChannel (

    // The channel ID.
    @field:SerializedName("channel_id") val channelId: String? = null,

    // How long a message will be retained before message deletion by this policy.
    @field:SerializedName("post_duration") val postDuration: Long? = null
)
