/*
 * Wraps a business-contacts repository, turning its domain models into Contact.Business lists and
 * publishing the latest successful list through a StateFlow. Fetches, adds and removes first pass
 * a feature check, then call the repository. Success replaces the published state, and failure
 * leaves it as it was. getContactById reads only that published state. onCleared resets it to
 * NotInitialised, so lookups return null until a later success.
 */
package com.dortevik.android.asl.contacts.domain.business

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.bookcontacts.models.business.BusinessContactDomainModel
import com.dortevik.android.asl.bookcontacts.repository.business.BusinessContactsRepository
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.Contact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BusinessContactsManagerImpl(
    private val repository: BusinessContactsRepository,
) : BusinessContactManager, IManager {

    /**
     * Starts as NotInitialised; only the success paths and onCleared write it.
     */
    private val _businessContactsState = MutableStateFlow<BusinessContactsState>(BusinessContactsState.NotInitialised)
    override val businessContactsState: StateFlow<BusinessContactsState> =
        _businessContactsState.asStateFlow()
    /**
     * Only getContacts uses this scope; its caller suspends on await while the work runs on IO
     * threads.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    override suspend fun getContacts(
        accountProperties: AccountProperties, forceRequest: Boolean,
    ): Result<List<Contact.Business>> {
        // Runs on the IO scope; any exception is reported as an IO error
        return coroutineScope.async {
            try {
                // The check sits inside the try, so an exception it throws also becomes an
                // IOError.
                if (!BusinessContactsFeatureChecker.areContactsAvailable()) {
                    return@async Result.Failure(Error.UnavailableFeatureError)
                }

                // forceRequest is passed through unchanged; the repository decides what it means.
                when (val result = repository.getContacts(accountProperties, forceRequest = forceRequest)) {
                    is Result.Success -> {
                        val list = prepareBusinessContacts(result.data)
                        // The state is updated before this result returns.
                        updateBusinessContactsState(list)
                        Result.Success(list)
                    }
                    is Result.Failure -> {
                        // The repository's cached data, possibly null, becomes a list (null gives
                        // an empty list) and travels with the error; the published state is not
                        // changed.
                        val cachedData = prepareBusinessContacts(result.cachedData)
                        return@async Result.Failure(result.error, cachedData)
                    }
                }
            } catch (e: Exception) {
                return@async Result.Failure(Error.IOError)
            }
        }.await()
    }

    /**
     * Skips the feature check and never touches the published state, so its result is not visible
     * to getContactById.
     */
    override suspend fun getContactsLocally(accountProperties: AccountProperties): List<Contact.Business> {
        return prepareBusinessContacts(repository.getContactsLocally(accountProperties))
    }

    /**
     * Searches only the published state. Returns null while it is NotInitialised, and the first
     * match if ids repeat.
     */
    override fun getContactById(contactId: String): Contact.Business? {
        return businessContactsState.value.getContacts().firstOrNull { it.contactId == contactId }
    }

    /**
     * Null becomes an empty list before mapping, so callers never see null: null gives [] and
     * three models give three contacts.
     */
    private fun prepareBusinessContacts(contacts: List<BusinessContactDomainModel>?): List<Contact.Business> =
        contacts.orEmpty().toBusinessContacts()

    private fun updateBusinessContactsState(contacts: List<Contact.Business>) {
        _businessContactsState.value = BusinessContactsState.ContactsReady(contacts)
    }

    override suspend fun removeContact(accountProperties: AccountProperties, contactId: String): Result<List<Contact.Business>> {
        // Editing needs areContactsEditable, which is separate from the availability check used by
        // getContacts.
        if (!BusinessContactsFeatureChecker.areContactsEditable()) {
            return Result.Failure(Error.UnavailableFeatureError)
        }
        return processResult(repository.removeContact(accountProperties, contactId))
    }

    override suspend fun addContact(
        accountProperties: AccountProperties,
        contactDomainModel: BusinessContactDomainModel,
    ): Result<List<Contact.Business>> {
        if (!BusinessContactsFeatureChecker.areContactsEditable()) {
            return Result.Failure(Error.UnavailableFeatureError)
        }
        return processResult(repository.addContact(accountProperties, contactDomainModel))
    }

    /**
     * On success the returned list replaces the published state. On failure only the error is
     * kept, unlike getContacts, which also returns cached data.
     */
    private fun processResult(contactsResult: Result<List<BusinessContactDomainModel>>): Result<List<Contact.Business>> = when (contactsResult) {
        is Result.Success -> {
            val list = prepareBusinessContacts(contactsResult.data)
            updateBusinessContactsState(list)
            Result.Success(list)
        }
        is Result.Failure -> Result.Failure(contactsResult.error)
    }

    /**
     * After this, getContactById returns null and observers of businessContactsState see
     * NotInitialised.
     */
    override fun onCleared() {
        _businessContactsState.value = BusinessContactsState.NotInitialised
    }
}
