/*
 * Keeps one repeating timer per call id, reporting that call's elapsed time to the listener every
 * second; the map makes repeated starts no-ops and lets stop, pruning and release cancel timers.
 */
package com.dortevik.android.asl.sip.interactor

import android.os.SystemClock
import java.util.Timer
import kotlin.concurrent.timer

private const val TICK_INTERVAL = 1000L

class CallDurationControllerImpl(private val durationListener: (String, Long) -> Unit) :
    CallDurationController {
    private val timersMap = mutableMapOf<String, Timer>()

    override fun startTimer(callId: String, initialTime: Long) {
        if (getTimer(callId) == null) {
            timersMap[callId] = timer(initialDelay = 0, period = TICK_INTERVAL) {
                // Runs on the timer's thread; initialTime must use the elapsedRealtime clock, e.g.
                // started at 5000, now 8000, reports 3000.
                durationListener.invoke(callId, SystemClock.elapsedRealtime() - initialTime)
            }
        }
    }

    override fun release() {
        timersMap.forEach { (_, timer) ->
            timer.cancel()
        }
        timersMap.clear()
    }

    override fun stopTimer(callId: String) {
        getTimer(callId)?.cancel()
        timersMap.remove(callId)
    }

    override fun stopTimersForDisconnectedCalls(actualCallIds: List<String>) {
        // filter builds a new map, so stopTimer's removals don't alter the map being iterated.
        timersMap.filter { !actualCallIds.contains(it.key) }.forEach { (callId, _) ->
            stopTimer(callId)
        }
    }

    private fun getTimer(callId: String) = timersMap[callId]
}
