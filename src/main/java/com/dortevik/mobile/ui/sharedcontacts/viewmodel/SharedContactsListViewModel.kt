/*
 * Drives the shared-contacts list screen by turning the interactor's contact stream and on-demand
 * update results into one view state, and by turning user actions into one-shot view effects.
 * Construction sets NotInitialized, starts two flow collectors in viewModelScope and launches a
 * first update. Stream emissions with contacts and all update results go through
 * createFinishedStateWithContacts, so a null or empty list becomes Empty and any other list
 * becomes Loaded. Edit-permission changes only alter the state while it is Empty.
 */
package com.dortevik.mobile.ui.sharedcontacts.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts.EditSharedContactsInteractor
import com.dortevik.android.asl.bookcontacts.interactors.shared.SharedContactsListInteractor
import com.dortevik.android.asl.contacts.domain.shared.SharedContactsState.NotInitialised
import com.dortevik.android.asl.contacts.domain.shared.SharedContactsState.SharedContactsReady
import com.dortevik.android.asl.errorhandling.domain.Result.Failure
import com.dortevik.android.asl.errorhandling.domain.Result.Success
import com.dortevik.android.asl.models.Contact.Shared
import com.dortevik.mobile.ui.sharedcontacts.models.SharedContactVO
import com.dortevik.mobile.ui.sharedcontacts.viewmodel.SharedContactsListViewEffect.ShowAddToSharedContactsConfirmationViewEffect
import com.dortevik.mobile.ui.sharedcontacts.viewmodel.SharedContactsListViewEffect.ShowAddToSharedContactsSucceededViewEffect
import com.dortevik.mobile.ui.sharedcontacts.viewmodel.SharedContactsListViewEffect.ShowAddToSharedContactsViewEffect
import com.dortevik.mobile.ui.sharedcontacts.viewmodel.SharedContactsListViewEffect.ShowContactDetailsViewEffect
import com.dortevik.mobile.ui.sharedcontacts.viewmodel.SharedContactsListViewEffect.ShowErrorViewEffect
import com.dortevik.mobile.ui.sharedcontacts.viewmodel.SharedContactsListViewState.Empty
import com.dortevik.mobile.ui.sharedcontacts.viewmodel.SharedContactsListViewState.Loaded
import com.dortevik.mobile.ui.sharedcontacts.viewmodel.SharedContactsListViewState.Loading
import com.dortevik.mobile.ui.sharedcontacts.viewmodel.SharedContactsListViewState.NotInitialized
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import kotlinx.coroutines.launch

class SharedContactsListViewModel :
    BaseViewModel<SharedContactsListViewState>() {

    private val interactor = SharedContactsListInteractor()
    private val sharedContactsInteractor = EditSharedContactsInteractor()

    /**
     * Reads the interactor's current value on each access instead of caching it.
     */
    val isAddingSharedContactsEnabled
        get() = sharedContactsInteractor.canEditSharedContactsNow

    /**
     * The state is assigned before the coroutines start, so the first updateSharedContacts call
     * finds NotInitialized and starts Loading with an empty cache.
     */
    init {
        viewState = NotInitialized
        collectSharedContacts()
        collectCanEditSharedContacts()
        updateSharedContacts()
    }

    fun selectContact(contact: SharedContactVO) {
        // The screen works with view objects, but the details effect carries the domain Shared
        // model, so the contact is rebuilt from its name and numbers.
        val preparedContact = prepareContactModel(contact)
        setViewEffect(ShowContactDetailsViewEffect(preparedContact))
    }

    fun refresh() {
        updateSharedContacts()
    }

    fun addToSharedContactsClicked() {
        setViewEffect(ShowAddToSharedContactsConfirmationViewEffect)
    }

    fun addToSharedContactsConfirmed() {
        setViewEffect(ShowAddToSharedContactsViewEffect)
    }

    fun numberAddedToSharedContacts(number: String) {
        setViewEffect(ShowAddToSharedContactsSucceededViewEffect(number))
    }

    private fun collectSharedContacts() {
        viewModelScope.launch {
            interactor.sharedContacts.collect {
                // For example, a SharedContactsReady emission with no contacts gives Empty, and
                // one with two contacts gives Loaded holding them in sorted order.
                viewState = when (it) {
                    NotInitialised -> NotInitialized
                    is SharedContactsReady -> createFinishedStateWithContacts(it.sharedContacts.sorted())
                }
            }
        }
    }

    private fun collectCanEditSharedContacts() {
        viewModelScope.launch {
            sharedContactsInteractor.canEditSharedContacts.collect { canEdit ->
                val currentState = viewState
                // Loading and Loaded ignore permission changes; a later finished state picks up
                // the permission through canEditSharedContactsNow.
                if (currentState is Empty) {
                    viewState = Empty(!canEdit)
                }
            }
        }
    }

    private fun updateSharedContacts() {
        viewModelScope.launch {
            // Keep showing the contacts already on screen while the update runs
            viewState = Loading(extractCachedContactsFromState(viewState))

            // Success replaces the list, while Failure falls back to the cached data and also
            // shows an error effect.
            when (val result = interactor.updateSharedContacts()) {
                is Success -> viewState = createFinishedStateWithContacts(result.data)
                is Failure -> {
                    // If cachedData is null, convertToContactsVO yields an empty list, so the
                    // screen ends in Empty.
                    viewState = createFinishedStateWithContacts(result.cachedData)
                    setViewEffect(ShowErrorViewEffect)
                }
            }
        }
    }

    /**
     * Because Loading keeps its cache, a refresh started while another is still running keeps the
     * same contacts instead of dropping to an empty list.
     */
    private fun extractCachedContactsFromState(state: SharedContactsListViewState) = when (state) {
        is Loading -> state.cachedContacts
        is Loaded -> state.contacts
        else -> emptyList()
    }

    private fun createFinishedStateWithContacts(contacts: List<Shared>?): SharedContactsListViewState {
        val contactsVO = convertToContactsVO(contacts)
        return if (contactsVO.isEmpty()) {
            // The flag is inverted: when editing is allowed now, howToAddVisible is false.
            val canAddSharedContacts = sharedContactsInteractor.canEditSharedContactsNow
            Empty(!canAddSharedContacts)
        } else {
            Loaded(contactsVO)
        }
    }

    /**
     * A null list maps to an empty list, so callers never receive null.
     */
    private fun convertToContactsVO(contacts: List<Shared>?) =
        contacts?.map {
            SharedContactVO(it.name, it.numbers)
        } ?: listOf()

    private fun prepareContactModel(contact: SharedContactVO) = Shared(
        name = contact.name,
        numbers = contact.numbers,
    )
}
