/*
 * Pairs an optional drawable with a background color value for swipes.
 */
package com.dortevik.mobile.ui.views.swipe

import android.graphics.drawable.Drawable

class SwipeData(val drawable: Drawable?, val backgroundColor: Int)
