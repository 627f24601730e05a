/*
 * Drives the contact picker used to transfer or add calls. initViewModel stores the picker type,
 * publishes the list settings, and starts watching call changes so the screen closes once two
 * calls exist. contactSelected and sendAction then branch on the stored type to transfer, emit a
 * view effect, or route elsewhere. They need initViewModel to have run first.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactpicker

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.sip.interactor.CallInteractor
import com.dortevik.android.asl.sip.interactor.MviResult
import com.dortevik.mobile.utilities.getTransferPhoneNumber
import com.dortevik.mobile.v2.call.CallRouter
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import com.dortevik.mobile.viewmodelutils.ViewState
import javax.inject.Inject
import kotlinx.coroutines.launch

class ContactPickerViewModelImpl @Inject constructor(
    private val callInteractor: CallInteractor,
    private val router: CallRouter,
): BaseViewModel<ViewState>() {
    /**
     * Holds Default until initViewModel replaces it with a ContactListState.
     */
    private val contactPickerState: MutableLiveData<ContactPickerState> = MutableLiveData(ContactPickerState.Default)
    /**
     * Set only in initViewModel. Reading it earlier, as contactSelected or sendAction would,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var pickerType: CallRouterContactPickerFragment.ContactPickerType
    /**
     * One-shot effects passed to the view through setViewEffect. AddNewCall carries the number
     * from getTransferPhoneNumber.
     */
    sealed class ContactPickerViewEffect: Effect {
        class AddNewCall(val phone: String): ContactPickerViewEffect()
        class InCall(val contact: Contact): ContactPickerViewEffect()
    }

    /**
     * Looked up again on every read rather than cached.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()
    private val callManager: ICallManager
        get() = serviceManager.getManager("call") as ICallManager

    fun initViewModel(type: CallRouterContactPickerFragment.ContactPickerType) {
        this.pickerType = type
        // Null when there is no active call or no call info. It is stored as an empty string in
        // the state below.
        val remoteNumber = callManager.activeCall?.callInfo?.remoteNumber

        // The collector lives as long as viewModelScope. Each further initViewModel call starts
        // one more collector.
        viewModelScope.launch {
            callInteractor.resultFlow.collect {
                when (it) {
                    is MviResult.ActiveCallChanged -> {
                        // Leave the picker once a second call is in progress
                        if (it.callSessionsInfo.calls.count() == 2) {
                            // Fires only when the count is exactly 2. A change to one call or to
                            // three calls leaves the picker open.
                            router.closeContactPickerScreen()
                        }
                    }
                    else -> {}
                }

            }
        }

        // For example, ToVoicemail with no active call gives showOnlyUsers = true and callerExt =
        // "".
        contactPickerState.value = ContactPickerState.ContactListState(showOnlyUsers = getShowOnlyUsers(), callerExt = remoteNumber ?: "")
    }

    private fun getShowOnlyUsers(): Boolean {
        // The when is exhaustive over the four types. Only ToVoicemail limits the list to users.
        return when(pickerType) {
            CallRouterContactPickerFragment.ContactPickerType.ToContact,
            CallRouterContactPickerFragment.ContactPickerType.AddNewCall,
            CallRouterContactPickerFragment.ContactPickerType.AttendedTransfer -> false
            CallRouterContactPickerFragment.ContactPickerType.ToVoicemail -> true
        }
    }

    fun sendAction(action: ContactPickerAction) {
        when (action) {
            is ContactPickerAction.OpenDialpad -> {
                // Passes the current type on so the dialpad continues in the same mode.
                router.openCallTransferDialpad(pickerType)
            }
        }
    }

    fun contactSelected(contact: Contact) {
        // Computed once and used by whichever branch runs.
        val transferContact = contact.getTransferPhoneNumber()
        when (pickerType) {
            CallRouterContactPickerFragment.ContactPickerType.ToContact -> {
                callInteractor.transferToNumber(transferContact)
            }
            CallRouterContactPickerFragment.ContactPickerType.AddNewCall -> {
                setViewEffect(ContactPickerViewEffect.AddNewCall(transferContact))
            }
            CallRouterContactPickerFragment.ContactPickerType.AttendedTransfer -> {
                // The attended transfer is started before the effect is emitted and before the
                // transfer dialog opens.
                callInteractor.startTransferAttendedCall()
                setViewEffect(ContactPickerViewEffect.AddNewCall(transferContact))
                router.openAttendedTransferDialog()
            }
            CallRouterContactPickerFragment.ContactPickerType.ToVoicemail -> {
                callInteractor.transferToVoicemail(transferContact)
            }
        }
    }
}
