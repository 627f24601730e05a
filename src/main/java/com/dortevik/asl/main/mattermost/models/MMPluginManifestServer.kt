/*
 * Gson maps a manifest's server section here: a per-platform executables object and a single
 * executable path.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMPluginManifestServer(
    @SerializedName("executables")
    val executables: MMPluginManifestServerExecutables? = null,
    @SerializedName("executable")
    val executable: String? = null
)
