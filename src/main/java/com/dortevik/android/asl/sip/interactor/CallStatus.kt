/*
 * Closed set of call statuses for exhaustive when checks; Parking and Flipping carry values, the
 * others are singletons.
 */
package com.dortevik.android.asl.sip.interactor

sealed class CallStatus {
    data class Parking(val spot: Int) : CallStatus()
    data class Flipping(val flipMs: Long) : CallStatus()
    object Ringing : CallStatus()
    object Connecting : CallStatus()
    object Empty : CallStatus()
    object Transferring : CallStatus()
}
