/*
 * Two-line view with a rounded layout and a rounded black-stripe background. Both come from the
 * parent's overridable getters, which the parent reads during its init.
 */
package com.dortevik.mobile.ui.views.common

import android.content.Context
import android.util.AttributeSet
import com.dortevik.mobile.R

class CustomTwoLineTextViewRounded @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CustomTwoLineTextView(context, attrs) {
    override val backgroundDrawableId: Int
        get() = R.drawable.bg_rounded_black_stripe

    override val layoutId: Int
        get() = R.layout.custom_two_simple_text_rounded
}
