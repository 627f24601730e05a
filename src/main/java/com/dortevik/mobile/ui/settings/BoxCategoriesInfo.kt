/*
 * Flags for whether the loaded boxes include shared boxes and personal boxes.
 */
package com.dortevik.mobile.ui.settings

internal data class BoxCategoriesInfo(
    val sharedBoxesPresented: Boolean,
    val personalCategoryPresented: Boolean
)
