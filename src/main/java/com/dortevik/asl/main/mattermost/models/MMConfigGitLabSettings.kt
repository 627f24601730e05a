/*
 * Carries the GitLab sign-in section of a server configuration, mapping each capitalised JSON key
 * to a nullable property through Gson's @SerializedName.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Any key missing from the JSON stays null, since every parameter defaults to null.
 */
data class MMConfigGitLabSettings(
    @SerializedName("Enable") val enable: Boolean? = null,
    @SerializedName("Secret") val secret: String? = null,
    @SerializedName("Id") val id: String? = null,
    @SerializedName("Scope") val scope: String? = null,
    @SerializedName("AuthEndpoint") val authEndpoint: String? = null,
    @SerializedName("TokenEndpoint") val tokenEndpoint: String? = null,
    @SerializedName("UserApiEndpoint") val userApiEndpoint: String? = null,
)
