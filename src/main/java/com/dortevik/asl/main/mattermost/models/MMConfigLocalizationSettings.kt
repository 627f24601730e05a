/*
 * Maps a localization settings block from JSON by key name, with all three values as optional
 * strings that stay null when absent; AvailableLocales is kept as one unparsed string.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMConfigLocalizationSettings(
    @SerializedName("DefaultServerLocale") val defaultServerLocale: String? = null,
    @SerializedName("DefaultClientLocale") val defaultClientLocale: String? = null,
    @SerializedName("AvailableLocales") val availableLocales: String? = null
)
