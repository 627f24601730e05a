/*
 * Contract between the transfer dialog and its view model: state and one-shot effects for the
 * dialog to observe, a router to set first, and a handler for each transfer option and for a
 * picked number.
 */
package com.dortevik.mobile.v2.call.calltransfer

import androidx.lifecycle.LiveData
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.v2.call.CallRouter

interface CallTransferDialogViewModel {
    val transfersEnabled: LiveData<TransfersEnabledVO>
    val viewEffect: SingleLiveEvent<CallTransferDialogViewModelImpl.CallTransferViewEffect>
    fun setRouter(router: CallRouter)
    fun openCallToExtension()
    fun openAttendedTransferDialog()
    fun transferToMyVoicemailClicked()
    fun transferToAnotherVoicemailClicked()
    fun transferredNumberSelected(number: String)
}
