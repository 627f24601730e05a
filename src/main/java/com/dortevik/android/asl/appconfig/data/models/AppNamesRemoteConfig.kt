/*
 * Serializable remote payload where the JSON key app_names fills appNames. The version field is
 * optional and defaults to null.
 */
package com.dortevik.android.asl.appconfig.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppNamesRemoteConfig(
    val version: String? = null,
    @SerialName("app_names") val appNames: Map<String, String>
)
