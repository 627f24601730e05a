/*
 * Backs the call transfer dialog: it keeps a TransfersEnabledVO in LiveData saying which transfer
 * options are available, and turns the user's clicks into router navigation or voicemail
 * transfers. The flags start from the configuration. Two coroutines in viewModelScope then keep
 * them current, one from the call sessions flow and one from the voicemail feature flag. Transfer
 * to my voicemail loads the user's boxes off the main thread. It then transfers directly or emits
 * a one-shot ShowPickNumbers effect, and the choice comes back through transferredNumberSelected.
 * setRouter has to run before any navigation method.
 */
package com.dortevik.mobile.v2.call.calltransfer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.managers.FeatureManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.call.CallSessionsInfo
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.sip.interactor.CallInteractor
import com.dortevik.android.asl.voicemails.domain.models.VmBoxType
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.v2.call.CallRouter
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.CallRouterContactPickerFragment

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CallTransferDialogViewModelImpl @Inject constructor(
    private val callInteractor: CallInteractor
) : ViewModel(), CallTransferDialogViewModel {

    /**
     * Set only by setRouter, so calling a navigation method before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callRouter: CallRouter

    private val serviceManager = ServiceManager.getInstance()
    private val configurationManager: IConfigurationManager =
        serviceManager.getManager("configuration") as IConfigurationManager
    private val callManager: ICallManager =
        serviceManager.getManager("call") as ICallManager
    private val featureManager: FeatureManager =
        serviceManager.getManagerV2("feature_manager") as FeatureManager

    override val transfersEnabled = MutableLiveData<TransfersEnabledVO>()

    override val viewEffect = SingleLiveEvent<CallTransferViewEffect>()

    init {
        // init defaults
        val isIsolatedExtensionEnabled =
            configurationManager.configuration?.isIsolatedExtensionEnabled == true
        // Set synchronously before either collector starts, because both copy
        // transfersEnabled.value and need it to be non-null. A missing configuration counts as not
        // isolated, so both constructor flags then start true.
        transfersEnabled.value = TransfersEnabledVO(
            !isIsolatedExtensionEnabled,
            !isIsolatedExtensionEnabled
        )

        // bind call sessions info
        viewModelScope.launch {
            callManager.callSessionsFlow.collect { info ->
                processCallSessionInfo(info)
            }
        }

        // bind voicemail enabled
        viewModelScope.launch {
            // Copies the current value so that only the voicemail flag changes and the attended
            // flag set by the sessions collector is kept.
            featureManager.isVoicemailEnabled.collect { enabled ->
                transfersEnabled.value = transfersEnabled.value!!.copy(
                    toMyVoicemail = enabled
                )
            }
        }
    }

    private fun processCallSessionInfo(callSessionsInfo: CallSessionsInfo) {
        // Attended transfer is offered only when there is exactly one call: one session gives
        // true, while zero or two give false.
        val attendedTransferEnabled = callSessionsInfo.calls.size == 1
        // Assigns only on change, so observers are not notified again when the call count moves
        // between values that give the same flag.
        if (attendedTransferEnabled != transfersEnabled.value!!.attendedTransfer) {
            transfersEnabled.value =
                transfersEnabled.value!!.copy(attendedTransfer = attendedTransferEnabled)
        }
    }

    override fun openAttendedTransferDialog() {
        callRouter.closeCallTransferDialog()
        callRouter.openContactPickerScreen(CallRouterContactPickerFragment.ContactPickerType.AttendedTransfer)
    }

    override fun openCallToExtension() {
        callRouter.closeCallTransferDialog()
        callRouter.openContactPickerScreen(CallRouterContactPickerFragment.ContactPickerType.ToContact)
    }

    override fun transferToMyVoicemailClicked() {
        viewModelScope.launch {
            // The box lookup runs on the IO dispatcher, and shared boxes are dropped so that only
            // the user's own boxes count.
            val vmList = withContext(Dispatchers.IO) {
                callInteractor.getVmBoxesForCurrentUser().filter { it.boxType != VmBoxType.SHARED }
            }
            if (vmList.isEmpty()) {
                return@launch
            }
            // With one box the call transfers at once. With two or more the user must pick, and
            // the picked number returns through transferredNumberSelected.
            if (vmList.size == 1) {
                callInteractor.transferToVoicemail(vmList.first().vmBoxNumber)
            }
            if (vmList.size > 1) {
                val list = vmList.map { TransferNumbersData(it.vmBoxNumber, it.boxName) }
                viewEffect.postValue(CallTransferViewEffect.ShowPickNumbers(list))
            }
        }
    }

    override fun transferredNumberSelected(number: String) {
        callInteractor.transferToVoicemail(number)
    }

    override fun transferToAnotherVoicemailClicked() {
        callRouter.closeCallTransferDialog()
        callRouter.openContactPickerScreen(CallRouterContactPickerFragment.ContactPickerType.ToVoicemail)
    }

    override fun setRouter(router: CallRouter) {
        callRouter = router
    }

    sealed class CallTransferViewEffect {
        class ShowPickNumbers(val voicemailTransferData: List<TransferNumbersData>) :
            CallTransferViewEffect()
    }
}
