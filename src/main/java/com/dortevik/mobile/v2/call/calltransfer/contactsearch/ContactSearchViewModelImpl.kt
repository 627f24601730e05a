/*
 * Drives the contact search screen used during call transfer. Typed text goes through a debounced
 * Rx pipeline to the contacts manager, and each result comes back as a ContactSearchState in
 * LiveData. User actions go through sendAction, and the picker type decides both the contact
 * filter and what picking a number does. initViewModel must run before sendAction or a search,
 * because it sets the lateinit picker type and event receiver that those paths read.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsearch

import androidx.lifecycle.MutableLiveData

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.ICommonContactsManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.IContactsManager
import com.dortevik.android.asl.models.ContactModel
import com.dortevik.android.asl.models.webapi.CallPresenseStatus
import com.dortevik.android.asl.sip.interactor.CallInteractor
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.v2.call.CallRouter
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.ContactPickerFragment
import com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadEventReceiver
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class ContactSearchViewModelImpl @Inject constructor(
    private val router: CallRouter,
    private val interactor: CallInteractor
) : BaseViewModel(), ContactSearchViewModel {

    /**
     * Each manager is looked up by name and cast, so a manager of another type under that name
     * would throw ClassCastException when the view model is built.
     */
    private val serviceManager = ServiceManager.getInstance()
    private val contactsManager = serviceManager.getManager("contacts") as IContactsManager
    private val configManager = serviceManager.getManager("configuration") as IConfigurationManager
    private val callManager = serviceManager.getManager("call") as ICallManager
    private lateinit var eventReceiver: TransferDialpadEventReceiver
    /**
     * Starts at Default so that observers get a value as soon as they subscribe.
     */
    private val contactsListState = MutableLiveData<ContactSearchState>(ContactSearchState.Default)

    override fun getContactsListState() = contactsListState

    private val disposables = CompositeDisposable()
    /**
     * A PublishSubject drops any text sent while it has no subscriber, so searches sent before
     * initViewModel are lost.
     */
    private var searchContactsObservable = PublishSubject.create<String>()
    private lateinit var pickerType: ContactPickerFragment.ContactPickerType

    override fun initViewModel(contactPickerType: ContactPickerFragment.ContactPickerType) {
        pickerType = contactPickerType
        // Calling this again clears the old receiver and the old subscription first, so pipelines
        // do not stack up; clear() leaves the composite usable, whereas dispose() would not.
        if (::eventReceiver.isInitialized) eventReceiver.clear()
        disposables.clear()
        eventReceiver = TransferDialpadEventReceiver()
        // Typing "a", "ab" and "abc" less than 300 ms apart runs a single query, for "abc".
        // Repeats of the same text are skipped, and switchMap drops a slower earlier query once a
        // newer filter arrives.
        searchContactsObservable
            .debounce(300, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .switchMap { filter ->
                Observable.fromCallable {
                    // Runs on the io scheduler, and the result is delivered on the main thread, so
                    // setting the LiveData value below is allowed.
                    getContacts(filter)
                }
                    .subscribeOn(Schedulers.io())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                contactsListState.value = ContactSearchState.Contacts(
                    it,
                    configManager.configuration.isIsolatedExtensionEnabled
                )

            }) {
                // After an error the Rx chain ends, so later searches produce nothing until
                // initViewModel subscribes again.
                ASLog.e(it.message)
            }.also { disposables.add(it) }

    }

    override fun sendAction(action: ContactSearchAction) {
        when (action) {
            is ContactSearchAction.Close -> {
                router.closeContactSearchScreen()
            }

            is ContactSearchAction.SelectPnoneNumber -> {
                // No numbers gives ErrorEmptyContact, one number is checked for presence, and two
                // or more numbers ask the user to choose.
                if (action.phones.isEmpty()) {
                    getContactsListState().value = ContactSearchState.ErrorEmptyContact
                } else if (action.phones.size == 1) {
                    val callPresence = eventReceiver.getCallPresence(action.phones[0].number)

                    // A null presence, or any status other than InCall, goes on to the transfer.
                    if(callPresence?.status == CallPresenseStatus.InCall) {
                        getContactsListState().value = ContactSearchState.ContactIsInCall(action.phones, action.name )
                    }
                    else {
                        processPhoneNumber(action.phones[0].number)
                    }
                } else {

                        getContactsListState().value = ContactSearchState.SelectPhoneNumber(action.phones, action.name)

                }
            }

            is ContactSearchAction.SearchContacts -> {
                // Publishes no state here; the result arrives later through the pipeline.
                searchContactsObservable.onNext(action.filter)
            }

            is ContactSearchAction.TransferToNumber -> {
                processPhoneNumber(action.phone)

            }

            is ContactSearchAction.ShowDialpad -> {
                router.closeContactSearchScreen()
                // Reopens the dialpad with the same picker type, so the dialpad keeps the same
                // transfer mode.
                router.openCallTransferDialpad(pickerType)
            }

        }
    }

    /**
     * Only the sixth filter flag varies: it is false for ToVoicemail and true for every other
     * picker type. Results are sorted alphabetically.
     */
    private fun getContacts(filter: String): List<ContactModel> {
        return contactsManager.getContacts(
            filter,
            ICommonContactsManager.FilterConditions(
                false,
                true,
                true,
                true,
                true,
                pickerType != ContactPickerFragment.ContactPickerType.ToVoicemail,
                false,
                false
            ),
            ICommonContactsManager.SortType.ALPHABET
        )
    }

    /**
     * ToContact and ToVoicemail hand the number to the interactor. AddNewCall and AttendedTransfer
     * publish it as an AddNewCall state, and any other type does nothing.
     */
    private fun processPhoneNumber(phone: String) {
        when (pickerType) {
            ContactPickerFragment.ContactPickerType.ToContact -> interactor.transferToNumber(phone)
            ContactPickerFragment.ContactPickerType.ToVoicemail -> interactor.transferToVoicemail(phone)
            ContactPickerFragment.ContactPickerType.AddNewCall -> {
                getContactsListState().value = ContactSearchState.AddNewCall(phone)
                router.closeContactPickerScreen()
            }
            // Closes the picker and opens the attended transfer dialog before starting the
            // attended transfer, then publishes the number.
            ContactPickerFragment.ContactPickerType.AttendedTransfer -> {
                router.closeContactPickerScreen()
                router.openAttendedTransferDialog()
                interactor.startTransferAttendedCall()
                getContactsListState().value = ContactSearchState.AddNewCall(phone)
            }
            else -> {}
        }
    }

    override fun onCleared() {
        super.onCleared()
        eventReceiver.clear()
        // Disposes the search subscription together with everything else in the composite.
        disposables.dispose()
    }

    companion object {
        const val TAG = "ContactsListViewModelImpl"
    }
}
