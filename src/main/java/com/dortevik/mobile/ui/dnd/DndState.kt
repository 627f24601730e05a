package com.dortevik.mobile.ui.dnd

import android.app.Activity
import android.view.View
import androidx.core.graphics.Insets
import com.dortevik.mobile.ui.home.DndToolbarUtils

/**
 * Shows or hides the do-not-disturb banner with its text and status bar colour. With window
 * insets (edge-to-edge, Android 15) the shown banner is padded below the status bar and cutout.
 */
fun updateDndState(activity: Activity, dndView: View?, dndEnabled: Boolean, time: Long, windowInsets: Insets?) {
    DndToolbarUtils.updateDndState(activity, dndView, dndEnabled, time)
    if (dndView == null || windowInsets == null) return
    val top = if (dndEnabled) windowInsets.top else 0
    dndView.setPadding(dndView.paddingLeft, top, dndView.paddingRight, dndView.paddingBottom)
}
