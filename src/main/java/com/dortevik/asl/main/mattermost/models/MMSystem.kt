/*
 * Holds one name and value pair decoded by Gson; either may be null.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMSystem(
    @SerializedName("name") val name: String? = null,
    @SerializedName("value") val value: String? = null
)
