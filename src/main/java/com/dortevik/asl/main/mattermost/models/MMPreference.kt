package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * One user preference, identified by category and name.
 */
data class MMPreference(
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("category")
    val category: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("value")
    val value: String? = null
)
