/*
 * Holds one primary and one secondary color int: CustomAppColors takes them as given, while
 * DefaultAppColors reads the context's default tint colors when it is built.
 */
package com.dortevik.mobile.ui.theme

import android.content.Context

sealed class AppColors(
    val primaryColor: Int,
    val secondaryColor: Int,
) {
    class CustomAppColors(
        primaryColor: Int,
        secondaryColor: Int,
    ) : AppColors(primaryColor, secondaryColor)

    class DefaultAppColors(
        context: Context,
    ) : AppColors(
            primaryColor = context.getDefaultPrimaryColor(),
            secondaryColor = context.getDefaultSecondaryColor(),
        )
}
