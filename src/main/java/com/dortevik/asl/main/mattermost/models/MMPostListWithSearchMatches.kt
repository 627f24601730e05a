/*
 * Carries the same order and posts fields as MMPostList, plus matches, which maps each string key
 * to a list of strings; absent keys decode to null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMPostListWithSearchMatches(
    @SerializedName("order") val order: List<String>? = null,
    @SerializedName("posts") val posts: Map<String, MMPost>? = null,
    @SerializedName("matches") val matches: Map<String, List<String>>? = null
)
