/*
 * Holds one emoji reaction by a user on a post, as nullable Gson-mapped properties.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Absent JSON keys stay null; create_at is a Long.
 */
data class MMReaction(
        @SerializedName("user_id")
        val userId: String? = null,
        @SerializedName("post_id")
        val postId: String? = null,
        @SerializedName("emoji_name")
        val emojiName: String? = null,
        @SerializedName("create_at")
        val createAt: Long? = null)
