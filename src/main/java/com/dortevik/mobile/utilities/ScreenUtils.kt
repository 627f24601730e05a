package com.dortevik.mobile.utilities

/**
 * Screen measures for code that sizes views.
 */
object ScreenUtils {

    /**
     * Density-independent pixels to screen pixels, truncated toward zero.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int = dp.toPx()
}
