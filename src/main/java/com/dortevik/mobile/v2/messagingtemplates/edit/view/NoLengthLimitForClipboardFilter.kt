package com.dortevik.mobile.v2.messagingtemplates.edit.view

import android.text.InputFilter
import android.text.Spanned

/**
 * Stops typing at maxLength, but lets a paste (more than one character inserted at once) in whole,
 * so that the field's counter and colours show the user how far the pasted text goes over.
 */
class NoLengthLimitForClipboardFilter(maxLength: Int) : InputFilter.LengthFilter(maxLength) {

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? =
        if (end - start > 1) null else super.filter(source, start, end, dest, dstart, dend)
}
