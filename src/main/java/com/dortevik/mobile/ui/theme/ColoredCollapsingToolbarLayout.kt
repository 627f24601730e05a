package com.dortevik.mobile.ui.theme

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * A collapsing toolbar whose title, expanded and collapsed, is drawn in the app's primary colour.
 */
class ColoredCollapsingToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CollapsingToolbarLayout(context, attrs, defStyleAttr) {

    /**
     * Colours are read once at construction, as the other coloured views do.
     */
    init {
        val primaryColor = context.getAppColors().primaryColor
        setExpandedTitleColor(primaryColor)
        setCollapsedTitleTextColor(primaryColor)
    }
}
