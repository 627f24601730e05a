/*
 * Holds the app download link settings of a Mattermost environment config, with each nullable
 * field read by Gson from its PascalCase key.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMEnvironmentConfigNativeAppSettings(
    @SerializedName("AppDownloadLink")
    val appDownloadLink: Boolean? = null,
    @SerializedName("AndroidAppDownloadLink")
    val androidAppDownloadLink: Boolean? = null,
    @SerializedName("IosAppDownloadLink")
    val iosAppDownloadLink: Boolean? = null
)
