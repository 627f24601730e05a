package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the password change; current_password may be left out by an admin.
 */
data class MMInlineObject12(
    @SerializedName("new_password")
    val newPassword: String,
    @SerializedName("current_password")
    val currentPassword: String? = null
)
