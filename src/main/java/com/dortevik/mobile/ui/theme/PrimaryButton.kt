package com.dortevik.mobile.ui.theme

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * The app's main call-to-action button: filled with the app's primary colour, greyed out while
 * disabled.
 */
class PrimaryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialButtonStyle,
) : MaterialButton(context, attrs, defStyleAttr) {

    init {
        backgroundTintList = getPrimaryColorStateList()
    }
}
