/*
 * Callback for back presses; its single method returns a Boolean.
 */
package com.dortevik.mobile.ui

interface BackPressedListener {
    fun onBackPressed(): Boolean
}
