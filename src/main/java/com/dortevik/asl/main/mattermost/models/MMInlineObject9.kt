/*
 * Gson-mapped body pairing a code string with a new password; both required.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject9 (

    @SerializedName("code")
    val code: kotlin.String,

    @SerializedName("new_password")
    val newPassword: kotlin.String
)
