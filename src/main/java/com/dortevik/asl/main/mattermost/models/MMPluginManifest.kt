/*
 * Maps a plugin manifest's JSON onto nullable fields, parsing backend, server and webapp into
 * their own manifest types.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * settingsSchema is typed Any, so Gson fills it by default with generic maps, lists, strings,
 * numbers or booleans instead of a fixed class.
 */
data class MMPluginManifest(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("version")
    val version: String? = null,
    @SerializedName("min_server_version")
    val minServerVersion: String? = null,
    @SerializedName("backend")
    val backend: MMPluginManifestBackend? = null,
    @SerializedName("server")
    val server: MMPluginManifestServer? = null,
    @SerializedName("webapp")
    val webapp: MMPluginManifestWebapp? = null,
    @SerializedName("settings_schema")
    val settingsSchema: Any? = null
)
