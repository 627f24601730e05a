/*
 * Contract for per-call duration timers keyed by call id, with bulk cleanup.
 */
package com.dortevik.android.asl.sip.interactor

interface CallDurationController {
    fun startTimer(callId: String, initialTime: Long)
    fun stopTimer(callId: String)
    fun stopTimersForDisconnectedCalls(actualCallIds: List<String>)
    fun release()
}
