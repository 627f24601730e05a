/*
 * Describes a thread by id, reply count, last_reply_at and last_viewed_at Longs, its post and a
 * participants list of MMPost; every field is nullable and defaults to null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMUserThread(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("reply_count")
    val replyCount: Long? = null,

    @SerializedName("last_reply_at")
    val lastReplyAt: Long? = null,

    @SerializedName("last_viewed_at")
    val lastViewedAt: Long? = null,

    @SerializedName("participants")
    val participants: List<MMPost>? = null,

    @SerializedName("post")
    val post: MMPost? = null
)
