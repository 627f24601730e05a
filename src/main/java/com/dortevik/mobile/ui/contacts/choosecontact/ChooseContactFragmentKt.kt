/*
 * Picks the recipients counter color: secondary text below the limit, and the other color once the
 * count reaches the limit.
 */
@file:JvmName("ChooseContactFragmentKt")

package com.dortevik.mobile.ui.contacts.choosecontact

import android.content.Context
import androidx.core.content.ContextCompat
import com.dortevik.mobile.R

internal fun Context.colorOfRecipientsCounter(number: Int, maxNumbers: Int): Int {
    val color = if (number < maxNumbers)
        R.color.text_secondary
    else
        R.color.const_5
    return ContextCompat.getColor(this, color)
}
