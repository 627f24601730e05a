/*
 * Converts dp to whole pixels using the system display density, dropping any fraction.
 */
@file:JvmName("ScreenUtilsKt")

package com.dortevik.mobile.utilities

import android.content.res.Resources

fun Float.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
