/*
 * Gson model of one marketplace plugin entry; it maps snake_case JSON keys to camelCase properties
 * and nests the plugin manifest as an MMPluginManifest.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so a key missing from the JSON leaves its property null.
 */
data class MMMarketplacePlugin (
    @SerializedName("homepage_url") val homepageUrl: String? = null,
    @SerializedName("icon_data") val iconData: String? = null,
    @SerializedName("download_url") val downloadUrl: String? = null,
    @SerializedName("release_notes_url") val releaseNotesUrl: String? = null,
    @SerializedName("labels") val labels: List<String>? = null,
    @SerializedName("signature") val signature: String? = null,
    @SerializedName("manifest") val manifest: MMPluginManifest? = null,
    @SerializedName("installed_version") val installedVersion: String? = null
)
