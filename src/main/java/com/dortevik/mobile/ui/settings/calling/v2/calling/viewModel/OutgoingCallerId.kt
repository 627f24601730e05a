/*
 * The outgoing caller ID states: not loaded, loaded but unset, blocked, or a formatted number.
 */
package com.dortevik.mobile.ui.settings.calling.v2.calling.viewModel

sealed class OutgoingCallerId {
    object NotSelected : OutgoingCallerId()
    object NotInitialized : OutgoingCallerId()
    object BlockedCalledId : OutgoingCallerId()
    class CallerIdNumber(val number: String) : OutgoingCallerId()
}
