/*
 * Gson model of password rules: a minimum length plus four character-class flags, each read from
 * its PascalCase JSON key.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * All fields are optional.
 */
data class MMConfigPasswordSettings(
    @SerializedName("MinimumLength")
    val minimumLength: Long? = null,
    @SerializedName("Lowercase")
    val lowercase: Boolean? = null,
    @SerializedName("Number")
    val number: Boolean? = null,
    @SerializedName("Uppercase")
    val uppercase: Boolean? = null,
    @SerializedName("Symbol")
    val symbol: Boolean? = null
)
