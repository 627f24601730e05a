/*
 * Serializable color settings: optional primary and secondary colors, each holding a light and a
 * dark string.
 */
package com.dortevik.android.asl.appconfig.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class AppColorsConfig(
    val primaryColor: Color?,
    val secondaryColor: Color?
) {

    @Serializable
    data class Color(
        val light: String,
        val dark: String
    )
}
