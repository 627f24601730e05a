/*
 * Wraps a callback as a click listener that runs it only when more than 1500 ms have passed since
 * the last accepted click.
 */
package com.dortevik.mobile.ui.views.webview

import android.view.View

class CoolDownClickListener(
    val callback: () -> Unit
) : View.OnClickListener {

    private companion object {
        @Deprecated("migrated to toggles cache")
        const val ANTI_HAMMERING_DELAY_MILLISECONDS = 1500
    }

    /**
     * This starts at construction time, so clicks within the first 1500 ms after the listener is
     * created are ignored too.
     */
    private var coolDownTimestamp: Long = System.currentTimeMillis()

    override fun onClick(p0: View?) {
        if ((System.currentTimeMillis() - coolDownTimestamp) > ANTI_HAMMERING_DELAY_MILLISECONDS) {
            coolDownTimestamp = System.currentTimeMillis()
            callback.invoke()
        }
    }
}
