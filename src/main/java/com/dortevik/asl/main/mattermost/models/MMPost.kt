/*
 * Holds one post decoded by Gson, each @SerializedName mapping a snake_case JSON key to a
 * property.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * All parameters default to null, so any missing key stays null. Because props is Any?, Gson fills
 * it with whatever shape the JSON holds, such as a map for an object.
 */
data class MMPost(
    @SerializedName("id") val id: String? = null,
    @SerializedName("create_at") val createAt: Long? = null,
    @SerializedName("update_at") val updateAt: Long? = null,
    @SerializedName("delete_at") val deleteAt: Long? = null,
    @SerializedName("edit_at") val editAt: Long? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("channel_id") val channelId: String? = null,
    @SerializedName("root_id") val rootId: String? = null,
    @SerializedName("original_id") val originalId: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("props") val props: Any? = null,
    @SerializedName("hashtag") val hashtag: String? = null,
    @SerializedName("file_ids") val fileIds: List<String>? = null,
    @SerializedName("pending_post_id") val pendingPostId: String? = null,
    @SerializedName("metadata") val metadata: MMPostMetadata? = null
)
