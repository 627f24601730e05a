/*
 * Gson model holding three optional app download link strings, keyed by PascalCase JSON names.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Omitted links remain null.
 */
data class MMConfigNativeAppSettings(
    @SerializedName("AppDownloadLink")
    val appDownloadLink: String? = null,
    @SerializedName("AndroidAppDownloadLink")
    val androidAppDownloadLink: String? = null,
    @SerializedName("IosAppDownloadLink")
    val iosAppDownloadLink: String? = null
)
