package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/** Mattermost bot account. */
data class MMBot(
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("create_at") val createAt: Long? = null,
    @SerializedName("update_at") val updateAt: Long? = null,
    @SerializedName("delete_at") val deleteAt: Long? = null,
    @SerializedName("username") val username: String? = null,
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("owner_id") val ownerId: String? = null
)
