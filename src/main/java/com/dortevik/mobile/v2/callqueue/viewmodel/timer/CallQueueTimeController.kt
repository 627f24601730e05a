package com.dortevik.mobile.v2.callqueue.viewmodel.timer

import android.os.CountDownTimer
import android.os.SystemClock
import java.util.Timer

/**
 * Allows to observe for the time changes.

 * Responsible for using the following mechanism of timers:
 *  - CountDown timer.
 *    onTick() method of timer calls every [TICK_INTERVAL] millisecond.
 *  - Usual timer.
 *     calls every [TICK_INTERVAL] millisecond.
 *
 * Allows to set the start time of timer for the case when an observable data was assigned with delay (for instance,
 * wait time of the response).
 */
class CallQueueTimeController(private val timeListener: TimeListener) {

    /**
     * Implements CountDown timer.
     */
    private var countDownTimer: CountDownTimer? = null
    fun startCountDownTimer(duration: Long) {
        // Cancels any running timer first so only one ever ticks, and tells the listener 0 before
        // the new count begins.
        reset()
        countDownTimer = object : CountDownTimer(duration, TICK_INTERVAL) {
            override fun onFinish() {
            }

            override fun onTick(millisUntilFinished: Long) {
                timeListener.onTimeChanged(millisUntilFinished)
            }

        }.also {
            it.start()
        }
    }

    /**
     * Implements usual Timer.
     */
    private var usualTimer: Timer? = null
    fun startUsualTimer(startTime: Long, isElapsed: Boolean) {
        reset()
        // With isElapsed, startTime is a SystemClock.elapsedRealtime() stamp and counting resumes
        // from the time already passed. For example, a stamp taken 5000 ms ago gives 5000.
        var resultTime: Long = if (isElapsed) {
            SystemClock.elapsedRealtime() - startTime
        } else {
            startTime
        }
        // This runs on a background thread with no initial delay, so the first tick comes at once
        // (6000 in the example above) and reaches the listener off the main thread.
        usualTimer = kotlin.concurrent.timer(period = TICK_INTERVAL) {
            resultTime += TICK_INTERVAL
            timeListener.onTimeChanged(resultTime)
        }
    }

    fun reset() {
        resetCountDownTimer()
        resetUsualTimer()
        timeListener.onTimeChanged(0)
    }

    private fun resetCountDownTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun resetUsualTimer() {
        usualTimer?.cancel()
        usualTimer = null
    }

    private companion object {
        const val TICK_INTERVAL = 1000L
    }

}
