/*
 * Callback reporting whether a swipe gesture is in progress.
 */
package com.dortevik.mobile.ui.views.swipe

interface SwipeListener {
    fun onSwiping(isInProgress: Boolean)
}
