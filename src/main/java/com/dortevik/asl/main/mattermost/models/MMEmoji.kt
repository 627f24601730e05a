/*
 * Gson model of a custom emoji, holding its id, creator id and name plus create, update and delete
 * times as nullable Long values.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMEmoji (
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("creator_id")
    val creatorId: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("create_at")
    val createAt: Long? = null,

    @SerializedName("update_at")
    val updateAt: Long? = null,

    @SerializedName("delete_at")
    val deleteAt: Long? = null
)
