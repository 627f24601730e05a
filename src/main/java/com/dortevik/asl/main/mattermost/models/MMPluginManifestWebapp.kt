/*
 * Gson fills the webapp bundle path from the manifest's bundle_path key; null if missing.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMPluginManifestWebapp(
    @SerializedName("bundle_path")
    val bundlePath: String? = null
)
