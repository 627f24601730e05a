/*
 * Gson binds each platform key of the server executables object to its own nullable path.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMPluginManifestServerExecutables(
    @SerializedName("linux-amd64")
    val linuxAmd64: String? = null,
    @SerializedName("darwin-amd64")
    val darwinAmd64: String? = null,
    @SerializedName("windows-amd64")
    val windowsAmd64: String? = null
)
