/*
 * Decodes a post list whose posts arrive as a string-keyed map beside a separate order list, and
 * nothing here checks one against the other.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMPostList(
    @SerializedName("order") val order: List<String>? = null,
    @SerializedName("posts") val posts: Map<String, MMPost>? = null,
    @SerializedName("next_post_id") val nextPostId: String? = null,
    @SerializedName("prev_post_id") val prevPostId: String? = null
)
