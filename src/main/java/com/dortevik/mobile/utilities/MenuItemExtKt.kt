/*
 * Recolors a menu item's title by wrapping the whole text in a color span; a null context makes
 * either call do nothing.
 */
@file:JvmName("MenuItemExtKt")

package com.dortevik.mobile.utilities

import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import androidx.annotation.ColorRes

fun MenuItem.setTitleColor(context: Context?, @ColorRes colorId: Int) {
    context ?: return
    // The color resource is resolved against the context's theme, so themed color values apply.
    val color = context.resources.getColor(colorId, context.theme)
    this.setTitleColorWithColorInt(context, color)
}

fun MenuItem.setTitleColorWithColorInt(context: Context?, colorInt: Int) {
    context ?: return
    val spanString = SpannableString(this.title)
    spanString.setSpan(ForegroundColorSpan(colorInt), 0, spanString.length, 0)
    this.title = spanString
}
