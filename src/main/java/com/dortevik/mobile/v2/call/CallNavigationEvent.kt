/*
 * Closed set of call screen navigation events. The outgoing and active events carry a
 * CallInfoContaiter and the rest are singletons, so a when over them needs no else.
 */
package com.dortevik.mobile.v2.call

import com.dortevik.android.asl.sip.models.CallInfoContaiter

sealed class CallNavigationEvent {
    object NavigateToIncomingCall : CallNavigationEvent()
    data class NavigateToOutgoingCall(val callInfoContaiter: CallInfoContaiter) : CallNavigationEvent()
    data class NavigateToActiveCall(val callInfoContaiter: CallInfoContaiter) : CallNavigationEvent()
    object NavigateBack : CallNavigationEvent()
    object FinishCall : CallNavigationEvent()
}
