/*
 * Gson-mapped holder for a plugin manifest's backend executable path, null when absent.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMPluginManifestBackend(
    @SerializedName("executable")
    val executable: String? = null
)
