package com.dortevik.mobile.ui.chat

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Scrolls smoothly so the target message ends up aligned with the bottom edge of the list.
 */
class ThreadMessagesSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference(): Int {
        return LinearSmoothScroller.SNAP_TO_END
    }
}
