/*
 * A MaterialToolbar that tints its title, subtitle and navigation icon with the app's resolved
 * primary color once, at construction, so later changes to the stored colors only show on a newly
 * created toolbar.
 */
package com.dortevik.mobile.ui.theme

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.MaterialToolbar
import com.dortevik.mobile.R

class ColoredMaterialToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.toolbarStyle,
) : MaterialToolbar(context, attrs, defStyleAttr) {

    init {
        val appColors = context.getAppColors()
        val primaryColor = appColors.primaryColor

        setTitleTextColor(primaryColor)
        setSubtitleTextColor(primaryColor)
        setNavigationIconTint(primaryColor)
    }
}
