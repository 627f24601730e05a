/*
 * Gson model of an incoming webhook's id, channel, description, display name and create, update
 * and delete timestamps, read from snake_case JSON keys.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Each property is nullable with a null default, so a partial payload still deserializes.
 */
data class MMIncomingWebhook(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("create_at")
    val createAt: Long? = null,
    @SerializedName("update_at")
    val updateAt: Long? = null,
    @SerializedName("delete_at")
    val deleteAt: Long? = null,
    @SerializedName("channel_id")
    val channelId: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("display_name")
    val displayName: String? = null
)
