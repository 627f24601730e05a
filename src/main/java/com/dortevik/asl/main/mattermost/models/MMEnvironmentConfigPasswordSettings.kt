/*
 * Holds the password rule section of a Mattermost environment config, which Gson fills from
 * PascalCase JSON keys.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Any rule whose key is absent from the JSON stays null.
 */
data class MMEnvironmentConfigPasswordSettings(
    @SerializedName("MinimumLength")
    val minimumLength: Boolean? = null,
    @SerializedName("Lowercase")
    val lowercase: Boolean? = null,
    @SerializedName("Number")
    val number: Boolean? = null,
    @SerializedName("Uppercase")
    val uppercase: Boolean? = null,
    @SerializedName("Symbol")
    val symbol: Boolean? = null
)
