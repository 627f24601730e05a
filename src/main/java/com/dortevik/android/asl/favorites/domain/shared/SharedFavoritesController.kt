/*
 * Keeps a state flow of the shared contacts that are favorites for the current account and stores
 * those favorites through the repository. `init` records the account and starts an IO coroutine
 * that collects the shared contacts state. On each ready state it reloads the stored favorites,
 * matches them to the contacts, deletes the unmatched ones and emits the matched contacts. `add`
 * and `remove` change both the repository and the flow, and each of them returns without doing
 * anything until `init` has set an account. `add` and the reload run under one mutex.
 */
package com.dortevik.android.asl.favorites.domain.shared

import com.dortevik.android.asl.contacts.domain.shared.SharedContactsManager
import com.dortevik.android.asl.contacts.domain.shared.SharedContactsState
import com.dortevik.android.asl.favorites.domain.FavoriteResult
import com.dortevik.android.asl.favorites.domain.FavoritesRepository
import com.dortevik.android.asl.favorites.domain.SharedFavoriteDomainModel
import com.dortevik.android.asl.favorites.domain.notInFavorites
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact.Shared
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SharedFavoritesController(
    private val favoritesRepository: FavoritesRepository<SharedFavoriteDomainModel>
) {
    /**
     * Looked up from the service manager by key on every access; the `as` cast throws if that key
     * yields another type.
     */
    private val sharedContactsManager: SharedContactsManager
        get() = ServiceManager.getInstance().getManagerV2("shared_contacts_manager") as SharedContactsManager

    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Volatile because `init` writes it on the caller's thread while the collecting coroutine
     * reads it on IO threads.
     */
    @Volatile
    private var currentAccount: AccountModel? = null

    /**
     * Holds contacts from the shared list, not repository models, so emitted items are the live
     * contact objects.
     */
    val sharedFavoritesFlow = MutableStateFlow<List<Shared>>(emptyList())

    private val favoritesMutex = Mutex()

    fun init(account: AccountModel) {
        currentAccount = account

        subscribeOnSharedContacts()
    }

    private suspend fun getSharedFavorites(
        sharedContacts: List<Shared>
    ): FavoriteResult<SharedFavoriteDomainModel, Shared> {
        // With no account the result is empty on both sides, so the caller removes nothing.
        val account = currentAccount ?: return FavoriteResult(emptyList(), emptyList())

        val sharedFavorites = favoritesRepository.getAll(account.login, account.extension)

        return sharedFavorites.associateWithContacts(sharedContacts)
    }

    internal suspend fun checkSharedFavorite(sharedContactsState: SharedContactsState) {
        favoritesMutex.withLock {
            val account: AccountModel = currentAccount ?: return
            // Any state other than ready is ignored and the flow keeps its last value.
            if (sharedContactsState !is SharedContactsState.SharedContactsReady) return

            val sharedContacts = sharedContactsState.sharedContacts

            val result = getSharedFavorites(sharedContacts)

            // Stale stored favorites are deleted before the valid ones are emitted, so the
            // repository and the flow agree after each reload.
            favoritesRepository.remove(result.invalidFavorites, account.login, account.extension)
            sharedFavoritesFlow.emit(result.validFavorites)
        }
    }

    private fun subscribeOnSharedContacts() {
        coroutineScope.launch {
            sharedContactsManager
                .sharedContactsState
                .collect { checkSharedFavorite(it) }
        }
    }

    suspend fun add(shared: List<Shared>) {
        favoritesMutex.withLock {
            val account: AccountModel = currentAccount ?: return

            // For example, adding [A, B] when A is already a favorite leaves [B], which is
            // appended to the current flow value.
            val notInFavorites = shared.notInFavorites(sharedFavoritesFlow.value)

            if (notInFavorites.isEmpty()) return

            // The repository receives the whole input list, not only the new entries.
            favoritesRepository.update(shared.toFavoriteDomainModel(), account.login, account.extension)

            sharedFavoritesFlow.emit(sharedFavoritesFlow.value + notInFavorites)
        }
    }

    suspend fun remove(shared: List<Shared>) {
        val account: AccountModel = currentAccount ?: return

        favoritesRepository.remove(shared.toFavoriteDomainModel(), account.login, account.extension)

        // List minus drops every element equal to one in `shared`, so the result depends on how
        // `Shared` defines equality.
        sharedFavoritesFlow.emit(sharedFavoritesFlow.value - shared)
    }
}
