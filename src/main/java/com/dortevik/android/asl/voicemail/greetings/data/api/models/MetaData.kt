/*
 * Gson-mapped metadata with a required name, an optional description, and a streamable flag that
 * defaults to true.
 */
package com.dortevik.android.asl.voicemail.greetings.data.api.models

import com.google.gson.annotations.SerializedName

data class MetaData(
    @SerializedName("name")
    val name: String,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("streamable")
    val streamable: Boolean = true
)
