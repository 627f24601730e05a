/*
 * One-off events for the call screen, as opposed to persistent view state; every case is stateless
 * except ActiveCallTimerTick, which carries duration text.
 */
package com.dortevik.mobile.v2.call.callstate

import com.dortevik.mobile.viewmodelutils.Effect

sealed class CallViewEffect : Effect {
    object ShowCallFlippingErrorDialog : CallViewEffect()
    object ShowCallParkingErrorDialog : CallViewEffect()
    object ShowMergeErrorDialog : CallViewEffect()

    object CallRecordingActionFailed : CallViewEffect()
    object ShowCallTransferErrorDialog : CallViewEffect()
    object ShowCallTransferSuccess : CallViewEffect()
    object ShowAudioPopup: CallViewEffect()
    class ActiveCallTimerTick(val duration: String) : CallViewEffect()
}
