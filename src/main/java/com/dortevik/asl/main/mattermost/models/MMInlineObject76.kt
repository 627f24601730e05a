/*
 * Maps three required strings ("channel_id", "display_name", "description") and three optional
 * strings that default to null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * The null defaults only apply when this class is built in code; when Gson decodes it, any absent
 * key is left null.
 */
data class MMInlineObject76 (

    @SerializedName("channel_id")
    val channelId: kotlin.String,

    @SerializedName("display_name")
    val displayName: kotlin.String,

    @SerializedName("description")
    val description: kotlin.String,

    @SerializedName("hook_id")
    val hookId: kotlin.String? = null,

    @SerializedName("username")
    val username: kotlin.String? = null,

    @SerializedName("icon_url")
    val iconUrl: kotlin.String? = null

)
