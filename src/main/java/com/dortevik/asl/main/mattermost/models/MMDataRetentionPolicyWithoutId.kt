/*
 * Gson model of a data retention policy's display name and post duration, without an id.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMDataRetentionPolicyWithoutId (
    @SerializedName("display_name")
    val displayName: String? = null,

    @SerializedName("post_duration")
    val postDuration: Long? = null
)
