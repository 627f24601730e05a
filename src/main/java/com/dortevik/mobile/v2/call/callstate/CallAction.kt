/*
 * Closed set of call actions passed to processAction; because the class is sealed, a when over it
 * can be exhaustive, and only the audio and flip actions carry data.
 */
package com.dortevik.mobile.v2.call.callstate

sealed class CallAction {
    object PressBackAction: CallAction()
    object FinishCallAction: CallAction()
    object MuteClickAction: CallAction()
    data class AudioClickAction(val device: AudioDevice): CallAction()
    object HoldClickAction: CallAction()
    data class FlipAction(val ms: Long): CallAction()
    object CancelAction: CallAction()
    object OpenDialpadClickAction: CallAction()
    object CloseDialpadClickAction: CallAction()
}
