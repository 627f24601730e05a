/*
 * Turns a ThreadBoxVO into its visible name. A shared box uses a non-empty name as is. A null or
 * "unknown" name falls back to the nationally formatted number. An empty name, like every personal
 * box, gets a generated resource label.
 */
@file:JvmName("ThreadBoxVOKt")

package com.dortevik.mobile.ui.threads.viewmodel

import android.content.Context
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.R

fun ThreadBoxVO.getVisibleBoxName(context: Context): String {
    if (isShared) {
        if (name == null || name.equals(BOX_UNKNOWN, true)) {
            return PhoneNumberFormatter.formatNumber(number, AbsPhoneNumberFormatter.NumberFormat.NATIONAL)
        } else if (name!!.isEmpty()) {
            return generateBoxName(context, this)
        } else {
            return name
        }
    } else {
        return generateBoxName(context, this)
    }
}

private fun generateBoxName(context: Context, box: ThreadBoxVO): String {
    val boxTypeRes = if (box.isShared) boxSharedRes else boxPersonalRes

    // The index is zero-based, so index 1 with boxesCount 3 gives the label plus " 2"; a lone box
    // gets no number.
    return if (box.meta != null && box.meta.boxesCount > 1) {
        context.resources.getString(boxTypeRes) + " " + (box.meta.index + 1)
    } else {
        context.resources.getString(boxTypeRes)
    }
}

/**
 * Matched ignoring case, so "Unknown" also triggers the number fallback.
 */
private const val BOX_UNKNOWN = "unknown"
private val boxPersonalRes = R.string.Personal
private val boxSharedRes = R.string.Shared
