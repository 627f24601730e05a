/*
 * Exposes the favorites StateFlow and adds or removes contacts through managers fetched from the
 * ServiceManager singleton and cast on each property access, never cached. Writes run only while a
 * current account exists; otherwise they return silently. Adding one contact first refreshes it
 * through the general contacts manager.
 */
package com.dortevik.android.asl.favorites.domain

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.contacts.domain.GeneralContactsManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact
import kotlinx.coroutines.flow.StateFlow

class FavoritesInteractor {
    private val serviceManager: ServiceManager get() = ServiceManager.getInstance()

    private val favoritesManager: FavoritesManager get() = serviceManager.getManagerV2("favorites_manager") as FavoritesManager

    private val generalContactsManager: GeneralContactsManager  get() = serviceManager.getManagerV2("general_contacts_manager") as GeneralContactsManager

    private val currentAccount: AccountModel? get() = (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount

    fun getFavoritesFlow(): StateFlow<List<Contact>> {
        return favoritesManager.allFavoritesFlow
    }

    suspend fun removeFavorites(contacts: Set<Contact>) {
        // Only the account's presence matters here; its value is unused.
        currentAccount?.let {
            favoritesManager.remove(contacts)
        }
    }

    suspend fun addToFavorites(contacts: Set<Contact>) {
        currentAccount?.let {
            favoritesManager.add(contacts)
        }
    }

    suspend fun addToFavorites(contact: Contact) {
        currentAccount ?: return
        // The refreshed contact, not the argument, is stored; a null result adds nothing.
        generalContactsManager.updateContactInfo(contact)?.let {
            addToFavorites(setOf(it))
        }
    }
}
