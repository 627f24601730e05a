/*
 * Builds the list shown in one contact tab of the choose-contact screen and publishes it as view
 * state. initModel records the tab and mode, then starts three coroutines. The first rebuilds the
 * list on every emission of the contacts flow. The second loads the company book once, for the
 * COMPANY tab only. The third refreshes presence on each status update. setContactList filters the
 * groups by mode, picks the group that matches the tab, and tags each contact with its presence.
 */
package com.dortevik.mobile.ui.contacts.choosecontact.contacttab.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.bookcontacts.PhoneBooksAvailabilityChecker
import com.dortevik.android.asl.bookcontacts.interactors.company.CompanyContactsInteractorBookImpl
import com.dortevik.android.asl.contacts.domain.GroupedContacts
import com.dortevik.android.asl.contacts.domain.ContactsInteractor
import com.dortevik.android.asl.contacts.domain.filterNonEmptyNumbersExtensions
import com.dortevik.android.asl.contacts.domain.filterNotEmptyNumbers
import com.dortevik.android.asl.contacts.domain.getContactsWithFax
import com.dortevik.android.asl.contacts.domain.getContactsWithDid
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.mobile.ui.contacts.ContactMode
import com.dortevik.mobile.ui.contacts.choosecontact.contacttab.ContactsTabName
import com.dortevik.mobile.ui.contacts.choosecontact.viewmodel.ChooseContactVO
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BaseContactTabViewModel : BaseViewModel<ContactTabViewState>() {

    private val contactsInteractor = ContactsInteractor()
    internal val companyBookInteractor = CompanyContactsInteractorBookImpl()
    private val userPresenceInteractor = UserPresenceInteractor()

    internal var tabName: ContactsTabName? = null
    /**
     * Company book result; setContactList reads it only in the FAXES and BULK branches, where a
     * non-null value replaces the flow's extensions.
     */
    internal var extensionsBook: List<Contact.Extension>? = null
    private var contactMode: ContactMode? = null

    init {
        // Starting with an empty list lets the presence collector map over it before any contacts
        // arrive.
        viewState = ContactTabViewState(emptyList())
    }

    fun initModel(tab: ContactsTabName, mode: ContactMode) {
        this.tabName = tab
        this.contactMode = mode

        viewModelScope.launch {
            contactsInteractor.allContactsFlow.collect {
                // tabName is read at each emission, so a null tab skips the rebuild instead of
                // failing.
                tabName?.let { name -> setContactList(name, it, extensionsBook) }
            }
        }

        viewModelScope.launch {
            // Any tab other than COMPANY, or books being unavailable, ends this coroutine without
            // loading anything.
            if (!PhoneBooksAvailabilityChecker.isBookContactsAvailable() || this@BaseContactTabViewModel.tabName != ContactsTabName.COMPANY) {
                return@launch
            }

            // Only the fetch runs on IO; the result is handled back on viewModelScope's
            // dispatcher.
            withContext(Dispatchers.IO) {
                companyBookInteractor.getCompanyContacts(true, null, false)
            }.let { result ->
                if (result is Result.Success && !result.data.isNullOrEmpty()) {
                    extensionsBook = result.data
                    // Rebuilds from the flow's current value, because the collector would only see
                    // the book on its next emission.
                    tabName?.let { name -> setContactList(name, contactsInteractor.allContactsFlow.value, extensionsBook) }
                }
            }
        }

        // viewState is only read and written on Main, where viewModelScope runs this.
        viewModelScope.launch {
            // Only the presence field of the existing items is recomputed; which contacts appear
            // and their order stay as setContactList left them.
            userPresenceInteractor.userPresenceStatus.collect { statuses ->
                val contactsList = viewState.contactsList.map { vo ->
                    vo.copy(presenceStatus = PresenceStatus.Mapper.toPresenceStatus(vo.contact, statuses))
                }
                viewState = viewState.copy(contactsList = contactsList)
            }
        }
    }

    internal fun setContactList(tabName: ContactsTabName, groupedContacts: GroupedContacts, extensions: List<Contact.Extension>?) {
        var contacts = groupedContacts
        // FAXES keeps only extensions with a fax and BULK only those with a DID, then both drop
        // entries without numbers; every other mode, and null, passes the groups through
        // unchanged.
        when (contactMode) {
            ContactMode.FAXES -> {
                contacts = GroupedContacts(
                    contacts.personal,
                    (extensions ?: contacts.extensions).getContactsWithFax(),
                    contacts.shared,
                    contacts.business
                )
                    .filterNotEmptyNumbers()
                    .filterNonEmptyNumbersExtensions()
            }
            ContactMode.BULK -> {
                contacts = GroupedContacts(
                    contacts.personal,
                    (extensions ?: contacts.extensions).getContactsWithDid(),
                    contacts.shared,
                    contacts.business
                )
                    .filterNotEmptyNumbers()
                    .filterNonEmptyNumbersExtensions()
            }
            ContactMode.DEFAULT, ContactMode.FAVOURITES, ContactMode.CALL_ROUTER,
            ContactMode.CALL_ROUTER_VOICEMAIL, ContactMode.BUSINESS, null -> { }
        }

        val contactsList = when (tabName) {
            ContactsTabName.PERSONAL -> contacts.personal.sorted()
            ContactsTabName.COMPANY -> contacts.extensions.sorted()
            // Bypasses the filtered groups and asks the interactor directly, with no sorting
            // applied here.
            ContactsTabName.FAVORITE -> contactsInteractor.getFavoriteWithNumberList()
            ContactsTabName.SHARED -> contacts.shared.sorted()
            ContactsTabName.BUSINESS -> contacts.business.sorted()
        }

        // Presence is taken from the current statuses, so a rebuilt list shows presence without
        // waiting for the next status emission.
        val statuses = userPresenceInteractor.getStatuses()
        val updateList = contactsList.map {
            ChooseContactVO(contact = it, presenceStatus = PresenceStatus.Mapper.toPresenceStatus(it, statuses))
        }
        viewState = viewState.copy(contactsList = updateList)
    }
}
