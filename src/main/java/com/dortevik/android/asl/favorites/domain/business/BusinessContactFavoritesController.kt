/*
 * Keeps an in-memory list of favorite business contacts for one account in step with a favorites
 * repository. `init` records the account and starts collecting the business contact manager's
 * state on an IO scope. Each ContactsReady state triggers a reconciliation: stored favorites that
 * match a current contact are emitted, and the rest are deleted from the repository. `add` and
 * `remove` write to the repository first and then emit the changed list. Until `init` has set an
 * account, every operation returns without touching the repository or the flow.
 */
package com.dortevik.android.asl.favorites.domain.business

import com.dortevik.android.asl.contacts.domain.business.BusinessContactManager
import com.dortevik.android.asl.contacts.domain.business.BusinessContactsState
import com.dortevik.android.asl.favorites.domain.BusinessContactFavoriteDomainModel
import com.dortevik.android.asl.favorites.domain.FavoriteResult
import com.dortevik.android.asl.favorites.domain.FavoritesRepository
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

class BusinessContactFavoritesController(
    private val favoritesRepository: FavoritesRepository<BusinessContactFavoriteDomainModel>
) {
    /**
     * Volatile so that the account written by `init` on the caller's thread is visible to
     * coroutines running on IO threads.
     */
    @Volatile
    private var currentAccount: AccountModel? = null
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Holds the current valid favorites; `add` and `remove` build their new lists from its value,
     * so it also serves as the state they compare against.
     */
    val businessFavoritesFlow = MutableStateFlow<List<Contact.Business>>(emptyList())

    /**
     * Keeps reconciliation and `add` from interleaving their read of the flow, repository write
     * and emit.
     */
    private val favoritesMutex = Mutex()

    /**
     * Looked up from the service manager on each access instead of being cached in a field.
     */
    private val businessContactManager
        get() = ServiceManager.instance.getManagerV2("business_contacts_manager") as BusinessContactManager

    /**
     * The account must be set before subscribing, because each collected state is dropped while
     * `currentAccount` is null.
     */
    fun init(account: AccountModel) {
        currentAccount = account
        subscribeOnBusinessContactContacts()
    }

    private fun subscribeOnBusinessContactContacts() {
        coroutineScope.launch {
            businessContactManager.businessContactsState
                .collect { contactsState ->
                    checkBusinessContactFavorite(contactsState)
                }
        }
    }

    private suspend fun getBusinessContactFavorites(
        contacts: List<Contact.Business>
    ): FavoriteResult<BusinessContactFavoriteDomainModel, Contact.Business> {
        val account = currentAccount ?: return FavoriteResult(emptyList(), emptyList())
        return favoritesRepository.getAll(
            account.login,
            account.extension
        ).associateWithContacts(contacts)
    }

    /**
     * Worked example: stored ids A and B with ready contacts [A] emit [A] and delete B from the
     * repository. States other than ContactsReady leave both the repository and the flow
     * unchanged.
     */
    internal suspend fun checkBusinessContactFavorite(contactsState:  BusinessContactsState) {
        favoritesMutex.withLock {
            val account = currentAccount ?: return
            if (contactsState is BusinessContactsState.ContactsReady) {
                getBusinessContactFavorites(contactsState.contacts).run {
                    favoritesRepository.remove(
                        invalidFavorites,
                        account.login,
                        account.extension
                    )
                    businessFavoritesFlow.emit(validFavorites)
                }
            }
        }
    }

    suspend fun add(businessContacts: List<Contact.Business>) {
        favoritesMutex.withLock {
            val account = currentAccount ?: return
            // Only contacts missing from the flow are appended, so a contact that is already a
            // favorite is not emitted twice; an empty result returns before any write.
            val needAdd = businessContacts.notInFavorites(businessFavoritesFlow.value)
            // The repository receives the whole input list, while the flow only gains `needAdd`.
            if (needAdd.isEmpty()) return else favoritesRepository.update(
                businessContacts.toFavoriteDomainModel(),
                account.login,
                account.extension
            )
            businessFavoritesFlow.emit(businessFavoritesFlow.value + needAdd)
        }
    }

    suspend fun remove(businessContacts: List<Contact.Business>) {
        val account = currentAccount ?: return
        favoritesRepository.remove(
            businessContacts.toFavoriteDomainModel(),
            account.login,
            account.extension
        )
        // List minus list drops every element of the current value that equals any of the given
        // contacts.
        businessFavoritesFlow.emit(businessFavoritesFlow.value - businessContacts)
    }
}
