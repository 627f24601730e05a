package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the bot to user conversion: the user data for the new user.
 */
data class MMInlineObject108(
    @SerializedName("email")
    val email: String,
    @SerializedName("username")
    val username: String? = null,
    @SerializedName("password")
    val password: String? = null,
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
