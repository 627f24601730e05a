/*
 * Gson maps the auth_data and auth_service JSON keys onto these two non-null strings.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMUserAuthData(

    @SerializedName("auth_data")
    val authData: String,

    @SerializedName("auth_service")
    val authService: String
)
