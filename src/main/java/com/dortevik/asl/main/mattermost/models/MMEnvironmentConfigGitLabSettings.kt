/*
 * Maps the GitLab section of an environment config from its JSON keys to nullable Boolean
 * properties through Gson's @SerializedName.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * As all seven parameters default to null, any key missing from the JSON simply stays null.
 */
data class MMEnvironmentConfigGitLabSettings(
    @SerializedName("Enable")
    val enable: Boolean? = null,

    @SerializedName("Secret")
    val secret: Boolean? = null,

    @SerializedName("Id")
    val id: Boolean? = null,

    @SerializedName("Scope")
    val scope: Boolean? = null,

    @SerializedName("AuthEndpoint")
    val authEndpoint: Boolean? = null,

    @SerializedName("TokenEndpoint")
    val tokenEndpoint: Boolean? = null,

    @SerializedName("UserApiEndpoint")
    val userApiEndpoint: Boolean? = null,
)
