/*
 * Callbacks announcing when an action mode starts and when it finishes.
 */
package com.dortevik.mobile.ui.faxes.v2

interface FaxTabActionModeListener {
    fun onActionModeStarted()
    fun onActionModeFinished()
}
