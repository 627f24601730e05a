/*
 * Keeps the shared contacts both as a published StateFlow state and as a map keyed by unified
 * number. Initialising, fetching and adding a number all pass repository data through
 * prepareSharedContacts and then updateSharedContactsState. On a repository failure the cached
 * data is prepared and returned but never published, so the previous state stays. Number checks
 * read the map, name lookups read the state, and onCleared resets both.
 */
package com.dortevik.android.asl.contacts.domain.shared

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.bookcontacts.PhoneBooksAvailabilityChecker
import com.dortevik.android.asl.bookcontacts.models.book.BookContactDomainModel
import com.dortevik.android.asl.bookcontacts.repository.book.BookContactsRepository
import com.dortevik.android.asl.contacts.domain.CommonContactsUtils
import com.dortevik.android.asl.contacts.domain.NormalizedNumbersFormatUtils
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.Contact
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class SharedContactsManagerImpl(private val bookContactsRepository: BookContactsRepository) :
    SharedContactsManager, IManager {

    private val _sharedContactsState =
        MutableStateFlow<SharedContactsState>(SharedContactsState.NotInitialised)
    override val sharedContactsState: StateFlow<SharedContactsState> = _sharedContactsState.asStateFlow()
    /**
     * Guards the paired write of the state and the number map in updateSharedContactsState.
     */
    private val contactsLock = Any()
    /**
     * Rebuilt from the same list as each published state, under contactsLock. Stays empty until the
     * first update runs.
     */
    private var contactsByNumbers: Map<String, Contact.Shared> = emptyMap()

    override suspend fun initialize(accountProperties: AccountProperties) {
        // When book contacts are unavailable nothing is loaded, so the state stays NotInitialised.
        if (PhoneBooksAvailabilityChecker.isBookContactsAvailable().not()) return
        val contactsFromCache = bookContactsRepository.getContactsLocally(accountProperties)
        if (contactsFromCache.isEmpty()) {
            // On success, getSharedContacts publishes the fetched list itself, so nothing more is
            // done here.
            if (getSharedContacts(accountProperties, true) is Result.Success) return
        }
        // Otherwise publishes the cached list even when it is empty.
        updateSharedContactsState(prepareSharedContacts(contactsFromCache))
    }

    override suspend fun getSharedContacts(
        accountProperties: AccountProperties,
        forceRequest: Boolean
    ): Result<List<Contact.Shared>> {
        if (PhoneBooksAvailabilityChecker.isBookContactsAvailable().not()) {
            return Result.Failure(Error.UnavailableFeatureError)
        }
        // The forceRequest flag is passed through to the repository, which decides whether to hit
        // the API.
        return when (val contactsResult =
            bookContactsRepository.getContacts(accountProperties, forceRequest)) {
            is Result.Success -> {
                val preparedContacts = prepareSharedContacts(contactsResult.data)
                updateSharedContactsState(preparedContacts)
                Result.Success(preparedContacts)
            }

            is Result.Failure -> Result.Failure(contactsResult.error, prepareSharedContacts(contactsResult.cachedData))
        }
    }

    override suspend fun addNumberToSharedContacts(
        accountProperties: AccountProperties,
        number: String,
        contactName: String?
    ): Result<List<Contact.Shared>> {
        if (PhoneBooksAvailabilityChecker.isBookContactsAvailable().not()) {
            return Result.Failure(Error.UnavailableFeatureError)
        }
        // The number is normalised before it is sent to the repository. Lookups through
        // isSharedNumber unify numbers instead.
        val normalizedNumber = NormalizedNumbersFormatUtils.getNumberInNormalizedFormat(number)
        return when (val result =
            bookContactsRepository.addContact(
                accountProperties,
                normalizedNumber,
                contactName
            )) {
            is Result.Success -> {
                val preparedContacts = prepareSharedContacts(result.data)
                updateSharedContactsState(preparedContacts)
                Result.Success(preparedContacts)
            }

            is Result.Failure -> Result.Failure(result.error, prepareSharedContacts(result.cachedData))
        }
    }

    override fun isSharedNumber(number: String): Boolean {
        val unifiedNumber = CommonContactsUtils.getUnifiedNumber(number)
        // This uses the same unified key as toNumberMap. It is false for every number until the
        // first update, and again after onCleared.
        return contactsByNumbers[unifiedNumber] != null
    }

    override fun isSharedContactName(name: String): Boolean {
        val contacts = _sharedContactsState.value.getContacts()
        // Exact, case-sensitive comparison. In the NotInitialised state getContacts is empty, so
        // the answer is false.
        return contacts.any { it.name == name }
    }

    override fun onCleared() {
        // The state and the number map are reset here.
        _sharedContactsState.value = SharedContactsState.NotInitialised
        contactsByNumbers = emptyMap()
    }

    override fun getSharedContact(contact: Contact.Shared): Contact.Shared? {
        val contacts = sharedContactsState.value.getContacts()
        // Only the name is compared, and the first match in sorted order wins. The argument's
        // numbers are ignored.
        return contacts.firstOrNull { item -> (item.name == contact.name) }
    }

    private fun prepareSharedContacts(contacts: List<BookContactDomainModel>?): List<Contact.Shared> {
        // A null list becomes empty, and the result is ordered by each contact's getSortKey.
        return contacts
            .toSharedContacts()
            .sortedBy { it.getSortKey() }
    }

    /**
     * The update is done before this returns. The lock keeps the state change and the map rebuild
     * together, so two updates cannot interleave.
     */
    private fun updateSharedContactsState(contacts: List<Contact.Shared>) {
        synchronized(contactsLock) {
            _sharedContactsState.value = SharedContactsState.SharedContactsReady(contacts)
            contactsByNumbers = contacts.toNumberMap()
        }
    }
}
