/*
 * Maps DND state to a menu item's icon and enabled flag, and to icon and text resources.
 */
package com.dortevik.mobile.ui.home

import android.view.MenuItem
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dortevik.mobile.R

fun MenuItem.setDndMode(dndState: DndStateVO?) {
    // A null state falls back to a disabled item with time -1, so the unchecked icon shows.
    val state = dndState ?: DndStateVO(false, -1L)
    val dndIconRes = getDndIconRes(state.isChecked)
    setIcon(dndIconRes)
    isEnabled = state.isEnabled
}

@DrawableRes
fun getDndIconRes(isChecked: Boolean) =
    if (isChecked) {
        R.drawable.ic_dnd_switch_enabled
    } else {
        R.drawable.ic_dnd_switch_disabled
    }

@StringRes
fun getDndTextRes(isChecked: Boolean) =
    if (isChecked) {
        R.string.DNDEnabled
    } else {
        R.string.DNDDisabled
    }
