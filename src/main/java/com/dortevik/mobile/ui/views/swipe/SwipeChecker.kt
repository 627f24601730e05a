/*
 * Decides, for each item position, whether that item may be swiped.
 */
package com.dortevik.mobile.ui.views.swipe

interface SwipeChecker {
    fun canSwipe(position: Int): Boolean
}
