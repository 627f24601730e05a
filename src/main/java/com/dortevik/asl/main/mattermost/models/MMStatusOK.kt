/*
 * Gson maps a JSON object's "status" key onto one nullable string.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A missing "status" key leaves the field null.
 */
data class MMStatusOK(
       @SerializedName("status") val status: String? = null,
)
