/*
 * Converts a Color to and from one string that joins its light and dark values with a semicolon.
 */
package com.dortevik.android.asl.appconfig.domain.models

private const val COLOR_DELIMITER = ";"

fun AppColorsConfig.Color?.toColorString(): String? = this?.run { "$light$COLOR_DELIMITER$dark" }

fun String?.getAppConfigColor(): AppColorsConfig.Color? = this?.run {
    val colors = split(COLOR_DELIMITER)
    // Yields null unless the split gives at least two parts; extra parts are ignored, so "a;b;c"
    // gives light a and dark b.
    colors.getOrNull(0)?.let { light ->
        colors.getOrNull(1)?.let { dark ->
            AppColorsConfig.Color(light, dark)
        }
    }
}
