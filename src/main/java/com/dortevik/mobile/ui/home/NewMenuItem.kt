/*
 * Holds a menu entry's title string, id and drawable icon.
 */
package com.dortevik.mobile.ui.home

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class NewMenuItem(
    @StringRes val title: Int,
    val id: Int,
    @DrawableRes val icon: Int
)
