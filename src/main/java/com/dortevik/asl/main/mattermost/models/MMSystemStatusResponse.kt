/*
 * Holds a status reply decoded by Gson: latest and minimum client version strings per platform,
 * plus database, file store and overall status strings.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys mix PascalCase and snake_case, so each property names its key explicitly; any
 * absent key leaves null.
 */
data class MMSystemStatusResponse(
    @SerializedName("AndroidLatestVersion") val androidLatestVersion: String? = null,
    @SerializedName("AndroidMinVersion") val androidMinVersion: String? = null,
    @SerializedName("DesktopLatestVersion") val desktopLatestVersion: String? = null,
    @SerializedName("DesktopMinVersion") val desktopMinVersion: String? = null,
    @SerializedName("IosLatestVersion") val iosLatestVersion: String? = null,
    @SerializedName("IosMinVersion") val iosMinVersion: String? = null,
    @SerializedName("database_status") val databaseStatus: String? = null,
    @SerializedName("filestore_status") val filestoreStatus: String? = null,
    @SerializedName("status") val status: String? = null,
)
