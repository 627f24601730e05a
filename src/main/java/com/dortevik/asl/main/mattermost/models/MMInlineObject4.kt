package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the user update. id is required; null fields are left out of the JSON.
 */
data class MMInlineObject4(
    @SerializedName("id")
    val id: String,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("username")
    val username: String? = null,
    @SerializedName("first_name")
    val firstName: String? = null,
    @SerializedName("last_name")
    val lastName: String? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("locale")
    val locale: String? = null,
    @SerializedName("position")
    val position: String? = null,
    @SerializedName("props")
    val props: Any? = null,
    @SerializedName("notify_props")
    val notifyProps: MMUserNotifyProps? = null
)
