/*
 * Lazily builds the swipe-action visuals for the thread list, each pairing a white icon with a
 * color resource, so a drawable is loaded from the context only when first read.
 */
package com.dortevik.mobile.ui.messaging

import android.content.Context
import androidx.core.content.ContextCompat
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.views.swipe.SwipeData

class ThreadsSwipeDataHolder(val context: Context) {

    val deleteSwipeData: SwipeData by lazy {
        SwipeData(ContextCompat.getDrawable(context, R.drawable.delete_icon_white), R.color.const_1)
    }

    /**
     * Pin and unpin share one color resource and differ only in icon.
     */
    val pinSwipeData: SwipeData by lazy {
        SwipeData(ContextCompat.getDrawable(context, R.drawable.pin_icon_white), R.color.const_3)
    }

    val unpinSwipeData: SwipeData by lazy {
        SwipeData(ContextCompat.getDrawable(context, R.drawable.unpin_icon_white), R.color.const_3)
    }

}
