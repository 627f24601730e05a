/*
 * Drives the call transfer dialog by turning user actions into one-shot view effects or direct
 * voicemail transfers, and by keeping the option flags in its view state. The starting flags come
 * from the isolated-extension setting, and two flows started in init then keep the
 * attended-transfer and my-voicemail flags up to date. To transfer to the user's own voicemail, it
 * loads their boxes off the main thread and either transfers at once or asks the view to pick one.
 * The picked number comes back through handle as TransferredNumberSelected.
 */
package com.dortevik.mobile.v2.call.calltransfer.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.calls.CallTransferInteractor
import com.dortevik.android.asl.managers.call.CallSessionsInfo
import com.dortevik.android.asl.sip.interactor.CallInteractor
import com.dortevik.android.asl.voicemails.domain.models.VmBoxType
import com.dortevik.mobile.v2.call.calltransfer.view.TransferNumbersData
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CallTransferDialogViewModel @Inject constructor(
    private val callInteractor: CallInteractor
) : BaseViewModel<CallTransferDialogViewState>() {

    /**
     * Created here rather than injected. It supplies the isolated-extension flag and the session
     * and voicemail flows used in init.
     */
    private val callTransferInteractor = CallTransferInteractor()

    /**
     * Tells the contact picker opened through OpenContactPicker which kind of target the user is
     * choosing.
     */
    enum class SelectContactType {
        ToVoicemail,
        ToContact,
        AddNewCall,
        AttendedTransfer
    }

    init {
        val isolatedExt = callTransferInteractor.isIsolatedExtEnabled()
        // When isolated extensions are enabled, the extension and other-voicemail options are
        // hidden. The remaining two flags start as true until the flows below emit.
        viewState = CallTransferDialogViewState(!isolatedExt, !isolatedExt)
        viewModelScope.launch {
            // Collected in viewModelScope, so these updates stop when the view model is cleared.
            callTransferInteractor.getCallSessionsFlow().collect {
                processCallSessionInfo(it)
            }
        }

        viewModelScope.launch {
            callTransferInteractor.isVoicemailEnabled().collect {
                viewState = viewState.copy(toMyVoicemail = it)
            }
        }
    }

    fun handle(action: CallTransferDialogAction) {
        when (action) {
            is CallTransferDialogAction.AttendedTransferSelected -> openAttendedTransferDialog()
            CallTransferDialogAction.TransferToExtensionClicked -> openCallToExtension()
            CallTransferDialogAction.TransferToAnotherVoicemailClicked -> transferToAnotherVoicemailClicked()
            CallTransferDialogAction.TransferToMyVoicemailClicked -> transferToMyVoicemailClicked()
            is CallTransferDialogAction.TransferredNumberSelected -> transferredNumberSelected(action.number)
        }
    }

    // Attended transfer is offered only while exactly one call is active
    private fun processCallSessionInfo(callSessionsInfo: CallSessionsInfo) {
        val attendedTransfer = callSessionsInfo.calls.size == 1
        // A new state copy is made only when the value has changed.
        if (attendedTransfer != viewState.attendedTransfer)
            viewState = viewState.copy(attendedTransfer = attendedTransfer)
    }

    private fun openAttendedTransferDialog() {
        setViewEffect(
            CallTransferViewEffect.OpenContactPicker(
                SelectContactType.AttendedTransfer
            )
        )
    }

    private fun openCallToExtension() {
        setViewEffect(
            CallTransferViewEffect.OpenContactPicker(
                SelectContactType.ToContact
            )
        )
    }

    private fun transferToMyVoicemailClicked() {

        // The box lookup runs on the IO dispatcher, and the transfer or effect that follows runs
        // back in viewModelScope's own context.
        viewModelScope.launch {
            // Shared voicemail boxes are excluded; only the user's own boxes are offered
            val numbers =
                withContext(Dispatchers.IO) {
                    callInteractor.getVmBoxesForCurrentUser()
                        .filter { it.boxType != VmBoxType.SHARED }
                }
            // If the user has no boxes of their own, nothing is shown and no transfer happens.
            if (numbers.isEmpty()) {
                return@launch
            }
            // A single box is used directly, without asking the user.
            if (numbers.size == 1) {
                callInteractor.transferToVoicemail(numbers.first().vmBoxNumber)
            }
            // Several boxes go to a picker labelled by box name, and the choice comes back as
            // TransferredNumberSelected.
            if (numbers.size > 1) {
                setViewEffect(
                    CallTransferViewEffect.ShowPickNumbers(
                        numbers.map {

                            TransferNumbersData(
                                it.vmBoxNumber,
                                TransferNumbersData.TransferNumberType.Named(it.boxName)
                            )
                        }
                    )
                )
            }
        }
    }

    /**
     * This is always a voicemail transfer, so the number is expected to come from the
     * ShowPickNumbers list.
     */
    private fun transferredNumberSelected(number: String) {
        callInteractor.transferToVoicemail(number)
    }

    private fun transferToAnotherVoicemailClicked() {
        setViewEffect(
            CallTransferViewEffect.OpenContactPicker(
                SelectContactType.ToVoicemail
            )
        )
    }
}
