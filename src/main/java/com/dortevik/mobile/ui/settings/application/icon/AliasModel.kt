package com.dortevik.mobile.ui.settings.application.icon

import androidx.annotation.DrawableRes

/**
 * Contains the necessary information for an alias component (activity-alias in the AndroidManifest)
 */
data class AliasModel(
    val className: String,
    val title: String,
    @DrawableRes
    val iconResId: Int,
    val isSelected: Boolean,
    /**
     * Should we show it to the user, or is it only available during login
     */
    val isAvailable: Boolean,
    val isDefault: Boolean,
)
