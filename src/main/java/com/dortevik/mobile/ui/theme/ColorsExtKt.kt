/*
 * Resolves color ints from strings, resources and config entries, catching failures so callers get
 * null and can fall back. Defaults come from the tint resources first, then from black or white
 * chosen by night mode.
 */
@file:JvmName("ColorsExtKt")

package com.dortevik.mobile.ui.theme

import android.content.Context
import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.dortevik.android.asl.appconfig.domain.models.AppColorsConfig
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.R

private const val LOG_TAG = "ColorsExt:"

/**
 * Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB and some color names; any other string
 * is logged and yields null.
 */
internal fun String.getColor(): Int? {
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        ASLog.e("$LOG_TAG getColor: An error while parsing color: $this", e)
        null
    }
}

/**
 * Treats the int as a color resource id; a lookup that throws is logged and yields null.
 */
internal fun Int.getColor(context: Context): Int? {
    return try {
        ContextCompat.getColor(context, this)
    } catch (e: Exception) {
        ASLog.e("$LOG_TAG getColor: An error while parsing color: $this", e)
        null
    }
}

internal fun Context.getDefaultPrimaryColor(): Int {
    return R.color.tint_primary.getColor(this) ?: getFallbackPrimaryColor()
}

internal fun Context.getDefaultSecondaryColor(): Int {
    return R.color.tint_secondary.getColor(this) ?: getFallbackSecondaryColor()
}

/**
 * The primary fallback contrasts with the background, white at night and black otherwise, and the
 * secondary fallback is the reverse.
 */
internal fun Context.getFallbackPrimaryColor() = if (isDarkMode()) Color.WHITE else Color.BLACK

internal fun Context.getFallbackSecondaryColor() = if (isDarkMode()) Color.BLACK else Color.WHITE

/**
 * Masks uiMode down to its night bits, so only UI_MODE_NIGHT_YES reads as dark, while "not night"
 * and undefined both read as light.
 */
internal fun Context.isDarkMode() = resources.configuration.uiMode and UI_MODE_NIGHT_MASK == UI_MODE_NIGHT_YES

/**
 * A null config color and an unparsable chosen variant both give null.
 */
internal fun AppColorsConfig.Color?.getColorInt(isDarkMode: Boolean): Int? {
    val appConfigColor = this ?: return null

    return if (isDarkMode) {
        appConfigColor.dark.getColor()
    } else {
        appConfigColor.light.getColor()
    }
}
