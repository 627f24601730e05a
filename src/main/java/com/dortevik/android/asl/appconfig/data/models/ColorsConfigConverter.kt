/*
 * Converts remote color settings into AppColorsConfig. The optional primary and secondary colors
 * are each mapped to a light and dark pair.
 */
package com.dortevik.android.asl.appconfig.data.models

import com.dortevik.android.asl.appconfig.domain.models.AppColorsConfig
import com.dortevik.android.asl.utils.ASLog

private const val LOG_TAG = "ColorsConfigConverter:"

internal fun ColorsRemoteConfig.ColorsConfig.getAppColorsConfig(): AppColorsConfig? {
    val primaryColor = primaryColor.getAppColor()
    val secondaryColor = secondaryColor.getAppColor()

    // A config with only one color is still returned, with the other color left null. Only when
    // both colors are missing is an error logged and null returned.
    return if (primaryColor == null && secondaryColor == null) {
        ASLog.e("$LOG_TAG getAppColorsConfig: primaryColor and secondaryColor are both nulls, return null")
        null
    } else {
        AppColorsConfig(
            primaryColor = primaryColor,
            secondaryColor = secondaryColor
        )
    }
}

private fun ColorsRemoteConfig.Color?.getAppColor(): AppColorsConfig.Color? {
    // A null remote color maps to null. Otherwise the light and dark values are carried over field
    // for field.
    return this?.let { color ->
        AppColorsConfig.Color(
            light = color.light,
            dark = color.dark
        )
    }
}
