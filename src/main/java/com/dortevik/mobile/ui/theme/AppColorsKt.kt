/*
 * Resolves the app's colors from color strings stored in private shared preferences. It picks the
 * light or dark variant by the current night mode, and any color that cannot be resolved falls
 * back to its default.
 */
@file:JvmName("AppColorsKt")

package com.dortevik.mobile.ui.theme

import android.content.Context
import com.dortevik.android.asl.appconfig.domain.models.getAppConfigColor

fun Context.getAppColors(): AppColors {
    val sharedPreferences = this.getSharedPreferences("ooma_asl_preferences", Context.MODE_PRIVATE)
    val primaryColorAppConfig = sharedPreferences.getString("key_config_color_primary", null)
    val secondaryColorAppConfig = sharedPreferences.getString("key_config_color_secondary", null)

    // Plain defaults are used only when neither key is stored; if just one is stored, the missing
    // one still falls back to its default below.
    return if (primaryColorAppConfig == null && secondaryColorAppConfig == null) {
        AppColors.DefaultAppColors(this)
    } else {
        val isDarkMode = isDarkMode()
        // If the chosen light or dark string fails to parse, getColorInt returns null and the
        // default takes its place.
        val primaryColor = primaryColorAppConfig?.let { it.getAppConfigColor() }?.getColorInt(isDarkMode)
        val secondaryColor = secondaryColorAppConfig?.let { it.getAppConfigColor() }?.getColorInt(isDarkMode)

        AppColors.CustomAppColors(
            primaryColor = primaryColor ?: getDefaultPrimaryColor(),
            secondaryColor = secondaryColor ?: getDefaultSecondaryColor(),
        )
    }
}
