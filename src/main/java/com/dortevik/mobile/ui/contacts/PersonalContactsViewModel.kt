/*
 * Keeps the sorted personal contacts from the interactor's contact flow in the view state and
 * turns a tapped contact into a view effect. initModel must be called first: it stores the mode
 * that both the list filtering and the tap handling read, then starts collecting. FAXES, BULK and
 * CALL_ROUTER pass the list through filterNotEmptyNumbers, and those three plus
 * CALL_ROUTER_VOICEMAIL ask for a number when a contact has several.
 */
package com.dortevik.mobile.ui.contacts

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.contacts.domain.ContactsInteractor
import com.dortevik.android.asl.contacts.domain.filterNotEmptyNumbers
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.utilities.getAllPhoneNumbers
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PersonalContactsViewModel : BaseViewModel<ContactListViewState<Contact.Personal>>() {

    /**
     * Stays null until initModel runs, and while null both when blocks take their else branch.
     */
    private var contactMode: ContactMode? = null
    private var collectJob: Job? = null
    private val contactsInteractor = ContactsInteractor()

    init {
        viewState = ContactListViewState(emptyList())
    }

    fun initModel(mode: ContactMode) {
        contactMode = mode
        // Each call replaces the previous collector in viewModelScope. It runs until the ViewModel is
        // cleared and pushes every new personal contact list into the view state.
        collectJob?.cancel()
        collectJob = viewModelScope.launch {
            contactsInteractor.allContactsFlow.collect {
                setContactList(it.personal)
            }
        }
    }

    internal fun setContactList(contactList: List<Contact.Personal>) {
        // Sorting comes after the mode filter in every mode and uses Contact.Personal's natural
        // ordering.
        val contacts = when (contactMode) {
            ContactMode.FAXES,
            ContactMode.BULK,
            ContactMode.CALL_ROUTER -> contactList.filterNotEmptyNumbers()
            else -> contactList
        }.sorted()
        // copy keeps every other view-state field and replaces only the list.
        viewState = viewState.copy(contactsList = contacts)
    }

    fun onContactSelected(contact: Contact.Personal) {
        val allPhoneNumbers = contact.getAllPhoneNumbers()
        val contactSelectedEvent = when (contactMode) {
            ContactMode.FAXES,
            ContactMode.BULK,
            ContactMode.CALL_ROUTER,
            ContactMode.CALL_ROUTER_VOICEMAIL ->
                if (allPhoneNumbers.size > 1)
                    // For example, a contact with two numbers in BULK mode gets the chooser, while
                    // one with a single number is selected directly.
                    PersonalContactViewEffect.ChooseNumberViewEffect(contact.toFlatNumbers())
                else PersonalContactViewEffect.ContactSelectedViewEffect(contact)

            else -> PersonalContactViewEffect.ContactSelectedViewEffect(contact)
        }
        setViewEffect(contactSelectedEvent)
    }
}
