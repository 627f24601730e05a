/*
 * Gson reads the JSON key display_name into displayName, while name and id keep their own names.
 */
package com.dortevik.android.asl.chat.data.model

import com.google.gson.annotations.SerializedName

data class MattermostUserTeam(
    val id: String,
    @SerializedName(value = "display_name")
    val displayName: String,
    @SerializedName(value = "name")
    val name: String
)
