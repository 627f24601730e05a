/*
 * Single-method listener that implementers use to react to onStopCallManager.
 */
package com.dortevik.android.asl.v2.call

interface CallScreenShortcutCallManagerCallback {
    fun onStopCallManager()
}
