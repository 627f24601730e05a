/*
 * Gson-mapped notification settings for a user; every field is nullable and defaults to null, so a
 * missing key reads as null rather than false or an empty string.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * email, desktop_sound, channel and first_name are Booleans, while push, desktop and mention_keys
 * are plain strings.
 */
data class MMUserNotifyProps(

    @SerializedName("email")
    val email: Boolean? = null,

    @SerializedName("push")
    val push: String? = null,

    @SerializedName("desktop")
    val desktop: String? = null,

    @SerializedName("desktop_sound")
    val desktopSound: Boolean? = null,

    @SerializedName("mention_keys")
    val mentionKeys: String? = null,

    @SerializedName("channel")
    val channel: Boolean? = null,

    @SerializedName("first_name")
    val firstName: Boolean? = null
)
