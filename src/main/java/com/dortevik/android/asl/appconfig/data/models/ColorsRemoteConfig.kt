/*
 * Models remote color settings for kotlinx.serialization: an optional version and keyed entries,
 * each with optional primary and secondary tints.
 */
package com.dortevik.android.asl.appconfig.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ColorsRemoteConfig(
    val version: String? = null,
    val colors: Map<String, ColorsConfig>
) {
    @Serializable
    data class ColorsConfig(
        @SerialName("tint_primary") val primaryColor: Color? = null,
        @SerialName("tint_secondary") val secondaryColor: Color? = null,
    )

    /**
     * Light and dark have no defaults, so decoding fails if either is absent.
     */
    @Serializable
    data class Color(
        val light: String,
        val dark: String,
    )
}
