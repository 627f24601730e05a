package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * iconUrl and isTrusted default to null and may be left out. callbackUrls is a list, so one
 * request can carry several callback URLs.
 */
data class MMInlineObject93(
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
