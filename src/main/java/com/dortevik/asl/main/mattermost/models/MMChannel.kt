/*
 * Holds one channel record decoded by Gson, with each snake_case JSON key mapped to a camelCase
 * property through SerializedName.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so any key absent from the JSON stays null; Long
 * fields keep the raw numbers as sent.
 */
data class MMChannel(
    @SerializedName("id") val id: String? = null,
    @SerializedName("create_at") val createAt: Long? = null,
    @SerializedName("update_at") val updateAt: Long? = null,
    @SerializedName("delete_at") val deleteAt: Long? = null,
    @SerializedName("team_id") val teamId: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("header") val header: String? = null,
    @SerializedName("purpose") val purpose: String? = null,
    @SerializedName("last_post_at") val lastPostAt: Long? = null,
    @SerializedName("total_msg_count") val totalMsgCount: Long? = null,
    @SerializedName("extra_update_at") val extraUpdateAt: Long? = null,
    @SerializedName("creator_id") val creatorId: String? = null
)
