package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * This has the same fields as MMInlineObject93 plus a required id naming the OAuth app. Keep the
 * keys of both classes in step if the field set changes.
 */
data class MMInlineObject94(
    /** OAuth app id */
    @SerializedName("id")
    val id: String,
    /** Display name, e.g. \"MyBot Plugin\" */
    @SerializedName("name")
    val name: String,
    /** Description, e.g. \"A dog completing a triathlon\" */
    @SerializedName("description")
    val description: String,
    /** List of OAuth callback URLs */
    @SerializedName("callback_urls")
    val callbackUrls: List<String>,
    /** OAuth homepage */
    @SerializedName("homepage")
    val homepage: String,
    /** URL to icon image for this application */
    @SerializedName("icon_url")
    val iconUrl: String? = null,
    /** * `true` - mean this is a trusted application
    * `false` - mean this is default OAuth 2 application */
    @SerializedName("is_trusted")
    val isTrusted: Boolean? = null
)
