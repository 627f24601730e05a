package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A record whose parent is missing.
 */
data class MMOrphanedRecord(
    @SerializedName("parent_id")
    val parentId: String? = null,
    @SerializedName("child_id")
    val childId: String? = null
)
