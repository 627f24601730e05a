/*
 * Backs the contact picker used during a call by turning contact list events and user actions into
 * ContactsListState values in a LiveData, and by routing a chosen number to a transfer, a
 * voicemail transfer, a new call or an attended transfer. initViewModel must run before sendAction
 * or onCleared, because both read the lateinit eventReceiver. It builds the receiver for the
 * fragment type, pipes the receiver's state stream into the LiveData and starts channel
 * refreshing. onCleared stops the refreshing and releases the receiver and its subscriptions.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsList

import androidx.lifecycle.MutableLiveData

import com.dortevik.android.asl.models.webapi.CallPresenseStatus
import com.dortevik.android.asl.sip.interactor.CallInteractor
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.v2.call.CallRouter
import com.dortevik.mobile.v2.call.calltransfer.contactlistinteractor.ContactListInteractor
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.ContactPickerFragment.ContactPickerType
import com.dortevik.mobile.v2.call.calltransfer.contactsList.ContactsListFragment.FragmentType
import com.dortevik.mobile.v2.call.calltransfer.contactsList.ContactsListState.AddNewCall
import com.dortevik.mobile.v2.call.calltransfer.contactsList.ContactsListState.ContactIsInCall
import com.dortevik.mobile.v2.call.calltransfer.contactsList.ContactsListState.Default
import com.dortevik.mobile.v2.call.calltransfer.contactsList.ContactsListState.ErrorEmptyContact
import com.dortevik.mobile.v2.call.calltransfer.contactsList.ContactsListState.Refreshing
import com.dortevik.mobile.v2.call.calltransfer.contactsList.ContactsListState.SelectPhoneNumber
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class ContactsListViewModelImpl @Inject constructor(private val router: CallRouter,
                                                    private val callInteractor: CallInteractor,
                                                    private val contactListInteractor: ContactListInteractor): BaseViewModel(), ContactsListViewModel {

    /**
     * Seeded with Default so an observer gets a state right away, before any receiver emits.
     */
    private val contactsListState = MutableLiveData<ContactsListState>(Default)
    private val disposables = CompositeDisposable()
    private lateinit var eventReceiver: ContactsListEventReceiver
    private lateinit var pickerType: ContactPickerType

    override fun getContactsListState() = contactsListState

    override fun initViewModel(type: FragmentType, contactPickerType: ContactPickerType, showOnlyUsers: Boolean, callerExt: String) {
        // Picks the request id that only the company receiver gets; an empty callerExt wins over
        // showOnlyUsers, so callerExt "" with showOnlyUsers true yields general_list.
        val username = when {
            callerExt.isEmpty() -> GET_GENERAL_LIST_REQUEST_ID
            showOnlyUsers -> GET_TRANSFER_VOICEMAIL_REQUEST_ID
            else -> GET_TRANSFER_EXT_REQUEST_ID
        }
        this.pickerType = contactPickerType
        // Re-initialising tears down the previous receiver and its subscription first, so the old
        // stream can no longer write into the LiveData.
        if (::eventReceiver.isInitialized) eventReceiver.clear()
        disposables.clear()
        eventReceiver = when (type) {
            FragmentType.Favourites -> FavoriteContactsEventReceiverImpl()
            FragmentType.Company -> CompanyContactsEventReceiverImpl(username, showOnlyUsers, callerExt)
            else -> PersonalContactsEventReceiverImpl()
        }

        // Receiver states are copied straight into the LiveData; an error is only logged, and by
        // RxJava rules the stream then ends, so no further states arrive until initViewModel runs
        // again.
        disposables.add(eventReceiver.contactsListObservable
            .subscribe({ stateChanged -> contactsListState.value = stateChanged },
                { ASLog.e("$TAG ${it.message}", it) }))
        contactListInteractor.startRefreshingKazooChannels()
    }

    override fun sendAction(action: ContactsListAction) {
        when (action) {
            is ContactsListAction.Refresh -> {
                eventReceiver.onRefresh()
                getContactsListState().value = Refreshing
            }
            is ContactsListAction.SelectPnoneNumber -> {
                // Zero numbers posts an error, exactly one number goes through a presence check,
                // and two or more ask the user to choose through SelectPhoneNumber.
                if (action.phones.isEmpty()) {
                    getContactsListState().value = ErrorEmptyContact
                } else if (action.phones.size == 1) {
                    val phone = action.phones.first().number
                    // A null presence does not count as InCall, so a number with no known presence
                    // is processed at once.
                    val presence = eventReceiver.getCallPresence(phone)
                    if (presence?.status == CallPresenseStatus.InCall) {
                        getContactsListState().value = ContactIsInCall(action.phones, action.name)

                    } else {
                        processPhoneNumber(action.phones.first().number)
                    }

                } else {
                    getContactsListState().value = SelectPhoneNumber(action.phones, action.name)
                }
            }
            is ContactsListAction.TransferToNumber -> processPhoneNumber(action.phone)
            is ContactsListAction.ShowDialpad -> router.openCallTransferDialpad(pickerType)
        }
    }

    /**
     * ToContact and ToVoicemail only call the interactor and leave the state unchanged; AddNewCall
     * posts the number before closing the picker, while AttendedTransfer closes the picker, opens
     * the dialog and starts the attended transfer before posting the same AddNewCall state.
     */
    private fun processPhoneNumber(phone: String) {

        when (pickerType) {
            ContactPickerType.ToContact -> callInteractor.transferToNumber(phone)
            ContactPickerType.ToVoicemail -> callInteractor.transferToVoicemail(phone)
            ContactPickerType.AddNewCall -> {
                getContactsListState().value = AddNewCall(phone)
                router.closeContactPickerScreen()
            }
            ContactPickerType.AttendedTransfer -> {
                router.closeContactPickerScreen()
                router.openAttendedTransferDialog()
                callInteractor.startTransferAttendedCall()
                getContactsListState().value = AddNewCall(phone)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        eventReceiver.clear()
        // Unlike the clear in initViewModel, dispose also disposes anything added afterwards; the
        // refresh stop balances the start in initViewModel.
        disposables.dispose()
        contactListInteractor.stopRefreshingKazooChannels()
    }

    companion object {
        const val TAG = "ContactsListViewModelImpl"

        private const val TICK_INTERVAL = 5000L
        private const val GET_GENERAL_LIST_REQUEST_ID = "general_list"
        private const val GET_TRANSFER_EXT_REQUEST_ID = "transfer_ext"
        private const val GET_TRANSFER_VOICEMAIL_REQUEST_ID = "transfer_voicemail"

    }
}
