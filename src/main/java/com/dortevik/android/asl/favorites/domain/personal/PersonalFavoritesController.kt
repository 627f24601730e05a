/*
 * Keeps a StateFlow list of the current account's personal favorite contacts in step with a
 * favorites repository and with the contacts known to the personal contacts manager. init stores
 * the account and starts collecting the manager's contacts state on an IO scope. Each state change
 * re-checks the stored favorites: it drops those whose contact cannot be found, replaces those
 * found under a new identifier, and emits the contacts that remain. add and remove write to the
 * repository under the current account's login and extension, then emit an updated list. Every
 * operation returns with no effect until init has set an account.
 */
package com.dortevik.android.asl.favorites.domain.personal

import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsManager
import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsState
import com.dortevik.android.asl.favorites.domain.FavoritesRepository
import com.dortevik.android.asl.favorites.domain.PersonalFavoriteDomainModel
import com.dortevik.android.asl.favorites.domain.notInFavorites
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PersonalFavoritesController(
    private val personalFavoritesRepository: FavoritesRepository<PersonalFavoriteDomainModel>,
) {
    // Coroutine Context is the IO thread, so by default code inside can lead to shared mutable state
    @Volatile
    private var currentAccount: AccountModel? = null

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private val personalFavoritesFlow = MutableStateFlow<List<Contact.Personal>>(listOf())

    /**
     * Serializes add and checkPersonalFavorite so that reading the flow value, writing the
     * repository and emitting the result do not interleave between them.
     */
    private val favoritesMutex = Mutex()

    /**
     * Resolved from ServiceManager on every access rather than cached; the cast throws
     * ClassCastException if the registered manager has another type.
     */
    private val personalContactsManager: PersonalContactsManager
        get() = ServiceManager.getInstance().getManagerV2("personal_contacts_manager") as PersonalContactsManager

    fun getPersonalFavoritesFlow(): MutableStateFlow<List<Contact.Personal>> = personalFavoritesFlow

    fun init(account: AccountModel) {
        currentAccount = account
        // Each call launches a new collecting coroutine on the scope.
        subscribeOnPersonalContacts()
    }

    private fun subscribeOnPersonalContacts() {
        coroutineScope.launch {
            // Runs a full re-check of the stored favorites for every emitted contacts state.
            personalContactsManager.personalContactsState.collect {
                checkPersonalFavorite(it)
            }
        }
    }

    suspend fun add(personal: List<Contact.Personal>) {
        favoritesMutex.withLock {
            val account = currentAccount ?: return
            // Only contacts absent from the currently emitted list are appended; when none remain,
            // nothing is written or emitted.
            val notInFavorites = personal.notInFavorites(personalFavoritesFlow.value)
            if (notInFavorites.isEmpty()) return
            personalFavoritesRepository.update(personal.toFavoriteDomainModel(), account.login, account.extension)
            personalFavoritesFlow.emit(personalFavoritesFlow.value + notInFavorites)
        }
    }

    // Check contactId and lookupKey in Android contacts
    // Basically, it should be in-sync with presented favorites in UI after filtering
    internal suspend fun checkPersonalFavorite(personalContactsState: PersonalContactsState) {
        favoritesMutex.withLock {
            val account = currentAccount ?: return

            // While contacts are NotInitialised, the method returns without emitting, so the
            // current list stays as it is.
            if (personalContactsState is PersonalContactsState.NotInitialised) {
                return
            }

            val personalToRemove = mutableListOf<PersonalFavoriteDomainModel>()
            val validFavorites = mutableListOf<Contact.Personal>()

            // Entries of other types returned by getAll are ignored by the filter.
            personalFavoritesRepository.getAll(account.login, account.extension)
                .filterIsInstance<PersonalFavoriteDomainModel>()
                .forEach {
                    // Each favorite ends up in one of three cases: found directly and kept; not
                    // re-identifiable and queued for removal; or re-identified, with the found
                    // contact kept and the old entry queued for removal.
                    val contact = personalContactsManager.getById(it.contactId, it.lookupKey)
                    if (contact != null) {
                        validFavorites += contact
                        return@forEach
                    }
                    val contactIdentifier = personalContactsManager.checkContactIdentifier(it.contactId, it.lookupKey)
                    if (contactIdentifier == null) {
                        personalToRemove += it
                        return@forEach
                    }
                    // Contact was re-identified: keep the found contact and replace the stale favorite entry
                    personalContactsManager.getById(contactIdentifier.contactId, contactIdentifier.lookUpKey.orEmpty())
                        ?.let { found ->
                            validFavorites += found
                            // If the re-identified ids also yield no contact, the favorite is
                            // neither kept nor removed.
                            personalToRemove += it
                        }
                }

            // The repository is rewritten only when something was removed or replaced; update then
            // stores all valid favorites, including the ones found under new ids.
            if (personalToRemove.isNotEmpty()) {
                personalFavoritesRepository.remove(
                    models = personalToRemove,
                    account.login,
                    account.extension
                )
                personalFavoritesRepository.update(validFavorites.toFavoriteDomainModel(), account.login, account.extension)
            }

            // Replaces the whole list, even when it is empty.
            personalFavoritesFlow.emit(validFavorites)
        }
    }

    suspend fun remove(contacts: List<Contact.Personal>) {
        val account = currentAccount ?: return

        contacts.toFavoriteDomainModel()
            .let {
                personalFavoritesRepository.remove(it, account.login, account.extension)
            }

        // Subtracting removes every element equal to any contact passed in.
        personalFavoritesFlow.emit(personalFavoritesFlow.value - contacts)
    }
}
