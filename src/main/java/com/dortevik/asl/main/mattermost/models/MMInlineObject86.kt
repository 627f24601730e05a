/*
 * Gson-mapped body of optional name, display name and description strings.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so any of them can be left out.
 */
data class MMInlineObject86 (

    @SerializedName("name")
    val name: kotlin.String? = null,

    @SerializedName("display_name")
    val displayName: kotlin.String? = null,

    @SerializedName("description")
    val description: kotlin.String? = null
)
