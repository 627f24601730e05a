/*
 * Groups user account fields that Gson maps to snake_case JSON keys such as first_name and
 * notify_props. Only email and username must be given; every other field defaults to null, so
 * callers pass just what they set. Notify settings nest as MMUserNotifyProps, while props is typed
 * Any and has no fixed shape.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject2(
    @SerializedName("email")
    val email: String,

    @SerializedName("username")
    val username: String,

    @SerializedName("first_name")
    val firstName: String? = null,

    @SerializedName("last_name")
    val lastName: String? = null,

    @SerializedName("nickname")
    val nickname: String? = null,

    @SerializedName("auth_data")
    val authData: String? = null,

    @SerializedName("auth_service")
    val authService: String? = null,

    @SerializedName("password")
    val password: String? = null,

    @SerializedName("locale")
    val locale: String? = null,

    @SerializedName("props")
    val props: Any? = null,

    @SerializedName("notify_props")
    val notifyProps: MMUserNotifyProps? = null
)
