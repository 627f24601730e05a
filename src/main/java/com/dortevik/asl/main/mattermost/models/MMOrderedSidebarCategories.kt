package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * The sidebar categories of a user in a team; order holds their ids from top to bottom.
 */
data class MMOrderedSidebarCategories(
    @SerializedName("order")
    val order: List<String>? = null,
    @SerializedName("categories")
    val categories: List<MMSidebarCategory>? = null
)
