/*
 * Keeps the published list of favorite extension contacts for one account in step with a favorites
 * repository and with the extension manager's contact state. init stores the account and starts a
 * collector on an IO scope. Each ExtensionsReady state loads the stored favorites, deletes those
 * that match no current contact, and publishes the matching contacts. add and remove write to the
 * repository first, then publish a list built from the flow's current value. Call init before
 * anything else: while no account is set, every entry point returns without acting.
 */
package com.dortevik.android.asl.favorites.domain.extension

import androidx.annotation.VisibleForTesting
import com.dortevik.android.asl.contacts.domain.extension.ExtensionContactsState
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.favorites.domain.ExtensionFavoriteDomainModel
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

class ExtensionFavoritesController(
    private val extensionFavoritesRepository: FavoritesRepository<ExtensionFavoriteDomainModel>
) {

    /**
     * Volatile, so the account written by init is visible to the coroutines that read it on IO
     * threads.
     */
    @Volatile
    private var currentAccount: AccountModel? = null
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    private val extensionFavoritesMutableFlow: MutableStateFlow<List<Contact.Extension>> =
        MutableStateFlow(value = listOf())

    /**
     * Serializes checkExtensionFavorite and add, so each one's read of the flow, repository write
     * and emit run without interleaving.
     */
    private val favoritesMutex = Mutex()

    /**
     * Looked up on every access and cast, so a manager of another type under this key throws
     * ClassCastException.
     */
    private val extensionManager
        get() = ServiceManager.instance.getManager("extension_manager") as ExtensionManager

    val extensionFavoritesFlow
        get() = extensionFavoritesMutableFlow

    fun init(account: AccountModel) {
        currentAccount = account
        // Each call launches another collector in the same scope.
        subscribeOnExtensionContacts()
    }

    private fun subscribeOnExtensionContacts() {
        coroutineScope.launch {
            extensionManager.extensionsState.collect { extensionContactsState ->
                checkExtensionFavorite(extensionContactsState)
            }
        }
    }

    private suspend fun getExtensionFavorites(
        extensionContacts: List<Contact.Extension>,
    ): FavoriteResult<ExtensionFavoriteDomainModel, Contact.Extension> {
        // With no account, the result is empty, so the caller removes and publishes nothing.
        val currentUser = currentAccount ?: return FavoriteResult(listOf(), listOf())
        val favoriteEntityList =
            extensionFavoritesRepository.getAll(currentUser.login, currentUser.extension)

        return favoriteEntityList.associateWithContacts(extensionContacts)
    }

    /**
     * Runs once for each state the collector receives; only ExtensionsReady changes anything, and
     * other states leave the published list as it is.
     */
    @VisibleForTesting
    suspend fun checkExtensionFavorite(extensionContactsState: ExtensionContactsState) {
        favoritesMutex.withLock {
            // Returning here inside withLock still releases the mutex.
            val currentUser = currentAccount ?: return
            when (extensionContactsState) {
                is ExtensionContactsState.ExtensionsReady -> {
                    val extensionContacts = extensionContactsState.extensions
                    val favoriteResult = getExtensionFavorites(extensionContacts = extensionContacts)

                    // remove dead favorites if any
                    val invalidFavorites = favoriteResult.invalidFavorites
                    // Stale entries are deleted before the emit, so stored and published favorites
                    // match afterwards.
                    extensionFavoritesRepository.remove(
                        models = invalidFavorites,
                        account = currentUser.login,
                        extension = currentUser.extension
                    )

                    extensionFavoritesMutableFlow.emit(favoriteResult.validFavorites)
                }
                else -> {}
            }
        }
    }

    suspend fun add(extensions: List<Contact.Extension>) {
        favoritesMutex.withLock {
            val currentUser = currentAccount ?: return
            val freshExtensionFavoritesList = extensions.notInFavorites(
                extensionFavoritesMutableFlow.value
            )
            // If notInFavorites leaves nothing, there is no repository write and no emit.
            if (freshExtensionFavoritesList.isEmpty()) return

            extensionFavoritesRepository.update(
                models = extensions.toFavoriteDomainModel(),
                account = currentUser.login,
                extension = currentUser.extension
            )

            // New entries are appended after the existing ones, so earlier favorites keep their
            // order.
            val updatedExtensionContactList =
                extensionFavoritesMutableFlow.value + freshExtensionFavoritesList
            extensionFavoritesMutableFlow.emit(updatedExtensionContactList)
        }
    }

    suspend fun remove(extensions: List<Contact.Extension>) {
        val currentUser = currentAccount ?: return

        extensionFavoritesRepository.remove(
            models = extensions.toFavoriteDomainModel(),
            account = currentUser.login,
            extension = currentUser.extension
        )

        val updatedExtensionContactList =
            extensionFavoritesMutableFlow.value.minus(extensions)
        extensionFavoritesMutableFlow.emit(updatedExtensionContactList)

    }
}
