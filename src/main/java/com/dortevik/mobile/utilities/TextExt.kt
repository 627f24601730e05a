/*
 * String helpers for stripping HTML, partly masking an email address and bolding a substring in a
 * SpannableString.
 */
package com.dortevik.mobile.utilities

import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.core.text.HtmlCompat

const val HIDE_SYMBOL = "*"
const val HIDE_START_INDEX = 2

/**
 * Parses in legacy mode and keeps only the text, so tags are dropped.
 */
fun String.stripHtmlTags() = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

fun String.hideEmailPartly(): String {
    if (isEmpty()) {
        return this
    }

    val dogIndex = indexOf("@")
    // A non-empty string without @ yields an empty string rather than the input.
    if (dogIndex == -1) {
        return ""
    }

    if (dogIndex <= HIDE_START_INDEX) {
        return this
    }

    return this.replaceRange(HIDE_START_INDEX until dogIndex, HIDE_SYMBOL.repeat(dogIndex - HIDE_START_INDEX))
}

@Suppress("unused")
fun setBoldOnSubstring(fullText: String, boldText: String): SpannableString {
    // Only the first occurrence is bolded; when the text is absent, the plain string is returned.
    val startIndex = fullText.indexOf(boldText)
    val endIndex = startIndex + boldText.length

    val spannableString = SpannableString(fullText)
    val boldStyle = StyleSpan(Typeface.BOLD)

    if (startIndex == -1) {
        return spannableString
    }

    spannableString.setSpan(
        boldStyle,
        startIndex,
        endIndex,
        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    return spannableString
}
