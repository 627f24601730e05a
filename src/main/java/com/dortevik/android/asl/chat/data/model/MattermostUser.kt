/*
 * Gson reads the JSON key username into userName, and id by name.
 */
package com.dortevik.android.asl.chat.data.model

import com.google.gson.annotations.SerializedName

data class MattermostUser (
    val id: String,
    @SerializedName(value = "username")
    val userName: String
)
