package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Data class representing localization settings from Mattermost environment configuration
 *
 * Each field is a nullable flag for the localization setting with the matching JSON key.
 */
data class MMEnvironmentConfigLocalizationSettings(
    @SerializedName("DefaultServerLocale")
    val defaultServerLocale: Boolean? = null,

    @SerializedName("DefaultClientLocale")
    val defaultClientLocale: Boolean? = null,

    @SerializedName("AvailableLocales")
    val availableLocales: Boolean? = null
)
