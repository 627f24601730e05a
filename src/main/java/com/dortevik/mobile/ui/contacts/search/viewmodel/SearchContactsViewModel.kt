/*
 * Keeps a grouped contact list in groupedContacts, joins it with user presence status, maps the
 * pair to search result view objects and publishes them as view state. Three paths write the list:
 * setMode loads the unfiltered set for the chosen mode, searchTextChanged runs a filtered query
 * for that mode, and subscribeOnAllContacts refreshes from the full contact flow. The mode field
 * decides which interactor query each path uses. isFiltered stops the refresh path from replacing
 * search results while a filter is in use.
 */
package com.dortevik.mobile.ui.contacts.search.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.contacts.domain.ContactsInteractor
import com.dortevik.android.asl.contacts.domain.GroupedContacts
import com.dortevik.android.asl.contacts.domain.flatNumbers
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.mobile.ui.contacts.ContactMode
import com.dortevik.mobile.ui.contacts.viewobjects.SearchResultMapper
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class SearchContactsViewModel: BaseViewModel<SearchContactsViewState>() {

    internal val contactsInteractor = ContactsInteractor()
    private val userPresenceInteractor: UserPresenceInteractor = UserPresenceInteractor()
    /**
     * Selects the query each path uses, and null is handled the same as DEFAULT.
     */
    internal var mode: ContactMode? =
        ContactMode.DEFAULT
    /**
     * Holds the latest search so that new text can cancel a search that is still running.
     */
    private var searchJob: Job? = null
    /**
     * Lets at most one search coroutine run at a time on the IO pool.
     */
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * Whether a non-empty search filter is currently applied.
     */
    internal var isFiltered = false

    /**
     *  Emits grouped contacts based on the user's filter input or changes to the contact list.
     */
    internal val groupedContacts = MutableStateFlow(GroupedContacts())

    init {
        // Seeds the list before collecting, so the first view state shows the current contacts
        // rather than an empty group.
        groupedContacts.value = contactsInteractor.allContactsFlow.value
        viewModelScope.launch {
            // combine emits again whenever either the contacts or the presence status changes, so
            // presence updates re-render the list without a new search.
            combine(
                groupedContacts,
                userPresenceInteractor.userPresenceStatus
            ) { contacts, model ->
                SearchResultMapper.mapToViewObjects(contacts, model)
            }.collect { contacts ->
                val viewState = SearchContactsViewState(contacts)
                setViewState(viewState)
            }
        }
        subscribeOnAllContacts()
    }

    fun setMode(contactMode: ContactMode?) {
        mode = contactMode
        // Every branch passes no filter. DEFAULT, FAVOURITES and null yield null, which leaves the
        // current list as it is, and BUSINESS trims the current list to its personal section.
        val contacts: GroupedContacts? = when (contactMode) {
            ContactMode.BULK -> contactsInteractor.getContactsWithNumber(null).flatNumbers()
            ContactMode.FAXES -> getContactsForFaxMode(null)
            ContactMode.BUSINESS -> GroupedContacts(personal = groupedContacts.value.personal)
            ContactMode.CALL_ROUTER -> contactsInteractor.getContactsForCallRouter(filter = null)
            ContactMode.CALL_ROUTER_VOICEMAIL -> contactsInteractor.getCompanyContactsWithExtensionsOnly(null)
            null,
            ContactMode.DEFAULT, ContactMode.FAVOURITES -> null
        }
        viewModelScope.launch {
            if (contacts != null) {
                groupedContacts.value = contacts
            }
        }
    }

    fun searchTextChanged(filter: String?) {
        // Set before the query starts, so the contact-flow refresh skips its updates while
        // filtering; null and empty text both count as unfiltered.
        isFiltered = !filter.isNullOrEmpty()
        // Most modes use this normalised text, while both call router modes receive the raw
        // filter.
        val formattedFilter = ContactUtils.numberWithoutPlusAndSeparatorsOrText(filter)
        searchJob?.cancel()
        searchJob = this.viewModelScope.launch(dispatcher) {
            val theData = when (mode) {
                ContactMode.DEFAULT,
                ContactMode.FAVOURITES,
                null -> contactsInteractor.getContactsUserSearch(formattedFilter)

                ContactMode.BUSINESS -> GroupedContacts(personal = contactsInteractor.getContactsWithNumber(formattedFilter).personal)

                ContactMode.FAXES -> getContactsForFaxMode(formattedFilter).flatNumbers()

                ContactMode.BULK -> contactsInteractor.getContactsWithNumber(formattedFilter).flatNumbers()
                ContactMode.CALL_ROUTER_VOICEMAIL -> contactsInteractor.getCompanyContactsWithExtensionsOnly(filter)
                ContactMode.CALL_ROUTER -> contactsInteractor.getContactsForCallRouter(filter)
            }
            // Replacing the state flow value makes the combine in init rebuild the view state.
            groupedContacts.emit(theData)
        }
    }

    /**
     * Returns contacts for Fax mode
     */
    internal fun getContactsForFaxMode(filter: String?) = contactsInteractor.getAllContactsWithFaxesNumbers(
        filter = filter
    ).flatNumbers()

    private fun subscribeOnAllContacts() {
        viewModelScope.launch {
            contactsInteractor.allContactsFlow.collect { contacts ->
                // take values only if no filter is in use
                if (!isFiltered) {
                    // Rebuilds the mode's unfiltered list on each contact change. Only DEFAULT,
                    // FAVOURITES and null take the four sections from the emitted value, and the
                    // other modes query the interactor again.
                    groupedContacts.value = when(mode){
                        ContactMode.BUSINESS -> GroupedContacts(personal = contacts.personal)
                        ContactMode.CALL_ROUTER_VOICEMAIL -> contactsInteractor.getCompanyContactsWithExtensionsOnly(null)
                        ContactMode.CALL_ROUTER -> contactsInteractor.getContactsForCallRouter(null)
                        ContactMode.FAXES -> getContactsForFaxMode(null)
                        ContactMode.BULK -> contactsInteractor.getContactsWithNumber(null).flatNumbers()
                        ContactMode.DEFAULT,
                        ContactMode.FAVOURITES,
                        null -> GroupedContacts(
                            personal = contacts.personal,
                            extensions = contacts.extensions,
                            shared = contacts.shared,
                            business = contacts.business
                        )
                    }
                }
            }
        }
    }
}
