/*
 * Holds optional profile fields that Gson maps to and from snake_case JSON keys such as first_name
 * and notify_props; every constructor parameter defaults to null, so callers set only what they
 * need.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Being a data class, it gets equals, hashCode and copy over all nine properties.
 */
data class MMInlineObject5 (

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
