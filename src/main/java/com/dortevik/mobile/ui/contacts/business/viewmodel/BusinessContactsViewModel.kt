/*
 * Drives the business contacts list screen. On creation it shows a loading state, reads whether
 * contacts are editable, then collects the interactor's contact stream for the life of
 * viewModelScope and turns each emitted state into a new view state. Refreshes and
 * personal-contact imports run as coroutines that toggle loading or emit one-shot view effects.
 * The remaining actions just emit effects. Every state change builds on the current viewState
 * through copy, so fields set elsewhere, such as canEdit, are kept.
 */
package com.dortevik.mobile.ui.contacts.business.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.bookcontacts.interactors.business.AddBusinessContactError
import com.dortevik.android.asl.bookcontacts.interactors.business.BusinessContactsInteractor
import com.dortevik.android.asl.bookcontacts.interactors.business.EditBusinessContactsInteractor
import com.dortevik.android.asl.contacts.domain.business.BusinessContactsFeatureChecker
import com.dortevik.android.asl.contacts.domain.business.BusinessContactsState.ContactsReady
import com.dortevik.android.asl.contacts.domain.business.BusinessContactsState.NotInitialised
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.contacts.business.viewmodel.BusinessContactsViewEffect.AddContact
import com.dortevik.mobile.ui.contacts.business.viewmodel.BusinessContactsViewEffect.ContactImportedViewEffect
import com.dortevik.mobile.ui.contacts.business.viewmodel.BusinessContactsViewEffect.ContactNotImportedViewEffect
import com.dortevik.mobile.ui.contacts.business.viewmodel.BusinessContactsViewEffect.CreateBusinessContact
import com.dortevik.mobile.ui.contacts.business.viewmodel.BusinessContactsViewEffect.ImportPersonalContacts
import com.dortevik.mobile.ui.contacts.business.viewmodel.BusinessContactsViewEffect.ShowContactDetails
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BusinessContactsViewModel : BaseViewModel<BusinessContactsViewState>() {

    private val businessContactsInteractor = BusinessContactsInteractor()
    internal val editBusinessContactsInteractor = EditBusinessContactsInteractor()

    init {
        // The initial state has an empty list, loading on and canEdit false until the feature
        // check in the coroutine below updates it.
        setViewState(BusinessContactsViewState(emptyList(), loading = true, false))

        viewModelScope.launch {
            setViewState(viewState.copy(canEdit = BusinessContactsFeatureChecker.areContactsEditable()))
            // collectContacts suspends while the stream stays active, so anything placed after it
            // in this block would not run until collection ends.
            collectContacts()
        }
    }

    /**
     * Personal-contact import is offered only when the interactor's hide-personal-contacts setting
     * is off.
     */
    fun isImportPersonalContactsAvailable(): Boolean =
        !businessContactsInteractor.isHidePersonalContactsEnabled()

    /**
     * Sets loading, asks the interactor to fetch contacts with the argument true, then clears
     * loading. Any return value is ignored here; contacts reach the screen through the stream that
     * collectContacts observes.
     */
    fun updateContacts() {
        viewModelScope.launch {
            setViewState(viewState.copy(loading = true))
            businessContactsInteractor.getContacts(true)
            setViewState(viewState.copy(loading = false))
        }
    }

    private suspend fun collectContacts() {
        businessContactsInteractor.getBusinessContacts().collect { state ->
            val newViewState = when (state) {
                // Clears the list and keeps loading on, then triggers a fetch. updateContacts
                // launches its own coroutine, so this collector is not blocked while the fetch
                // runs.
                NotInitialised -> {
                    val notInitialisedState = viewState.copy(
                        contacts = emptyList(),
                        loading = true
                    )
                    // Let's request the contacts as they are not ready yet.
                    updateContacts()
                    notInitialisedState
                }

                is ContactsReady -> viewState.copy(
                    contacts = state.contacts.sorted(),
                    loading = false
                )
            }
            setViewState(newViewState)
        }
    }

    /**
     * Only personal contacts are handled; any other Contact is ignored and produces no effect.
     */
    fun addContact(contact: Contact){
        if(contact is Contact.Personal) {
            viewModelScope.launch {
                // When editing is disabled, no import is attempted and the response stays null.
                val response = if(BusinessContactsFeatureChecker.areContactsEditable())
                    withContext(Dispatchers.IO) {
                        editBusinessContactsInteractor.importPersonalContact(contact)
                    }
                else
                    null

                // A null response maps to the same imported effect as success. A failure carrying
                // an AddBusinessContactError uses that error's string resource; any other error
                // falls back to the generic server error string.
                val viewEffect = when(response){
                    null, is Result.Success -> ContactImportedViewEffect
                    is Result.Failure -> when(val error = response.error){
                        is AddBusinessContactError -> ContactNotImportedViewEffect(error.toStringResource())
                        else -> ContactNotImportedViewEffect(R.string.CommonServerError)
                    }
                }
                setViewEffect(viewEffect)
            }
        }
    }

    /**
     * Emits AddContact only when editing is enabled; otherwise the call has no visible effect.
     */
    fun addContacts(){
        viewModelScope.launch {
            if (BusinessContactsFeatureChecker.areContactsEditable()) {
                setViewEffect(AddContact)
            }
        }
    }

    /**
     * This method and the two after it just forward to one-shot view effects, with no checks or
     * state change.
     */
    fun selectContact(contact: Contact.Business) {
        setViewEffect(ShowContactDetails(contact))
    }

    fun importPersonalContacts() {
        setViewEffect(ImportPersonalContacts)
    }

    fun createBusinessContact() {
        setViewEffect(CreateBusinessContact)
    }
}
