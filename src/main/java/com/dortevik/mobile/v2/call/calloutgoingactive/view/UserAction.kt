/*
 * Lists the actions a user can take on the in-call screen as a sealed hierarchy, so a when over
 * UserAction can be checked for exhaustiveness. Most actions carry no data and are singletons.
 * DialToneAction carries a tone number and AudioAction carries the current media output.
 */
package com.dortevik.mobile.v2.call.calloutgoingactive.view

import com.dortevik.android.asl.managers.audio.IMediaManager

sealed class UserAction {

    object CloseCallAction : UserAction()
    object OpenDialpadAction : UserAction()
    object CloseDialpadAction : UserAction()
    object ToggleCallRecordingAction : UserAction()
    object StopCallRecordingAction : UserAction()
    object PersistentCallRecordingAction : UserAction()

    object EndCallAction : UserAction()
    /**
     * ActivateCall is a class rather than an object, so each instance is distinct and must be
     * matched with `is`.
     */
    class ActivateCall : UserAction()

    object SwapAction : UserAction()

    object FlipAction : UserAction()
    object ParkAction : UserAction()
    object MuteAction : UserAction()
    object HoldAction : UserAction()

    object NewCallAction : UserAction()
    object MergeCallsAction : UserAction()

    class DialToneAction(val dialTone: Int) : UserAction()
    data class AudioAction(val currentMediaOutput: IMediaManager.MediaOutput) : UserAction()

    object OpenTransferDialogAction : UserAction()
    object CloseTransferAction : UserAction()
}
