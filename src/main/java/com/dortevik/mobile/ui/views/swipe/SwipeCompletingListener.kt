/*
 * Callbacks for a swipe that finishes toward the left or the right.
 */
package com.dortevik.mobile.ui.views.swipe

interface SwipeCompletingListener {
    fun onSwipingLeftCompleted()
    fun onSwipingRightCompleted()
}
