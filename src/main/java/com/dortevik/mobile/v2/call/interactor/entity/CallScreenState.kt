/*
 * Sealed set of call-screen phases; Incoming keeps the call session, Connected a timestamp and
 * Parking a spot number, while the rest are data-free singletons.
 */
package com.dortevik.mobile.v2.call.interactor.entity

import com.dortevik.android.asl.sip.models.CallInfoContaiter

sealed class CallScreenState {
    object Unknown: CallScreenState()
    data class Incoming(val callSession: CallInfoContaiter): CallScreenState()
    object Outgoing: CallScreenState()
    object Connecting: CallScreenState()

    data class Connected(val timestamp: Long) : CallScreenState()
    object Finished: CallScreenState()
    data class Parking(val spotNumber: Int): CallScreenState()
}
