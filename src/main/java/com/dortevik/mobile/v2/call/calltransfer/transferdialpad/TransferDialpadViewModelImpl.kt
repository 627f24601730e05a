/*
 * Turns dialpad actions into call transfers, new calls or navigation, depending on the picker type
 * given to initViewModel. A transfer attempt first asks the event receiver whether the number is
 * already on a call. If it is, the screen gets ContactIsInCall; if not, the number goes to
 * processPhoneNumber. A confirmed transfer skips that check. processPhoneNumber rejects extensions
 * when isolated extensions are enabled and otherwise dispatches on the picker type.
 */
package com.dortevik.mobile.v2.call.calltransfer.transferdialpad

import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.sip.interactor.CallInteractor
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.mobile.v2.call.CallRouter
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.CallRouterContactPickerFragment
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.ViewState
import javax.inject.Inject

class TransferDialpadViewModelImpl @Inject constructor(
    private val router: CallRouter,
    private val callInteractor: CallInteractor
) : BaseViewModel<ViewState>(),
    TransferDialpadViewModel {

    private val eventReceiver = TransferDialpadEventReceiver()

    /**
     * These getters look the managers up again on every access instead of caching them.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val configurationManager: IConfigurationManager
        get() = serviceManager.getManager("configuration") as IConfigurationManager

    private val appConfigManager: AppConfigManager
        get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager

    /**
     * Set only by initViewModel. If an action reaches processPhoneNumber before that, reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var pickerType: CallRouterContactPickerFragment.ContactPickerType

    init {
        // Observers get a state before initViewModel runs.
        setViewState(TransferDialpadState.Default)
    }

    override fun initViewModel(type: CallRouterContactPickerFragment.ContactPickerType) {
        pickerType = type

        // The state changes only for a non-null, non-empty country key; otherwise it stays as it
        // was.
        appConfigManager.appConfig?.country?.countryKey?.takeIf { it.isNotEmpty() }?.let {
            setViewState(TransferDialpadState.Fetched(it))
        }
    }

    override fun sendAction(action: TransferDialpadAction) {
        when (action) {
            is TransferDialpadAction.TransferCallAction -> {
                // On a match, the channel's name, which may be null, goes into ContactIsInCall and
                // nothing is dialed. Only a null presence falls through to processPhoneNumber.
                eventReceiver.getCallPresence(action.phone)?.let {
                    setViewState(TransferDialpadState.ContactIsInCall(action.phone, it.name))
                } ?: processPhoneNumber(action.phone)
            }
            is TransferDialpadAction.ConfirmTransferAction -> {
                // Goes straight to processing, so a number already on a call is no obstacle here.
                processPhoneNumber(action.phone)
            }
            TransferDialpadAction.PressBackAction -> {
                router.closeTransferDialpadScreen()
            }
            TransferDialpadAction.CloseClickAction -> {
                router.closeContactPickerScreen()
            }
        }
    }

    private fun processPhoneNumber(number: String) {
        configurationManager.configuration?.let {
            // With no configuration loaded, the extension check is skipped. The return exits
            // processPhoneNumber itself, so a rejected extension causes no transfer, state change
            // or navigation.
            if (it.isIsolatedExtensionEnabled && ContactUtils.isExtension(number)) {
                setViewEffect(TransferDialpadViewEffect.WrongNumberError(number))
                return
            }
        }

        // Picker types without a branch reach the empty else and do nothing.
        when (pickerType) {
            CallRouterContactPickerFragment.ContactPickerType.ToContact -> {
                callInteractor.transferToNumber(number)
            }
            CallRouterContactPickerFragment.ContactPickerType.ToVoicemail -> {
                callInteractor.transferToVoicemail(number)
            }
            CallRouterContactPickerFragment.ContactPickerType.AddNewCall -> {
                // Publishes the number as state and closes the picker; no call is placed here.
                setViewState(TransferDialpadState.AddNewCall(number))
                router.closeContactPickerScreen()
            }
            CallRouterContactPickerFragment.ContactPickerType.AttendedTransfer -> {
                // Order here: close the picker, open the attended-transfer dialog, start the
                // attended transfer, and only then publish the number as AddNewCall state.
                router.closeContactPickerScreen()
                router.openAttendedTransferDialog()
                callInteractor.startTransferAttendedCall()
                setViewState(TransferDialpadState.AddNewCall(number))
            }
            else -> {}
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Unregisters the receiver so the event bus no longer holds or notifies it once the view
        // model is gone.
        eventReceiver.clear()
    }
}
