/*
 * Extension functions for Activity; changeStatusBarColor sets the status bar color and chooses
 * light or dark status bar icons to suit the theme.
 */
package com.dortevik.mobile.ui

import android.app.Activity
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.core.view.WindowInsetsControllerCompat

fun Activity.changeStatusBarColor(@ColorInt color: Int, isDarkMode: Boolean) {
    window.apply {
        // The window must draw the system bar backgrounds for the statusBarColor assignment to
        // take effect.
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = color
        // In light mode the status bar is marked light, so its icons are drawn dark.
        WindowInsetsControllerCompat(this, decorView).isAppearanceLightStatusBars = !isDarkMode
    }
}
