/*
 * Supplies nullable SwipeData for the left and right swipe directions.
 */
package com.dortevik.mobile.ui.views.swipe

interface SwipeElementsProvider {
    fun getSwipingLeftData(): SwipeData?
    fun getSwipingRightData(): SwipeData?
}
