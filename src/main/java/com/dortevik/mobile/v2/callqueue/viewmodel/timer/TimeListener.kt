package com.dortevik.mobile.v2.callqueue.viewmodel.timer

/**
 * Times are in milliseconds: time left for the countdown, time counted for the usual timer, and 0
 * on every reset.
 */
interface TimeListener {
    /**
     * Called when time changed.
     * @param time - duration of time.
     */
    fun onTimeChanged(time: Long)
}
