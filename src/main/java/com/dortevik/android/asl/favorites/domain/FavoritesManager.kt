/*
 * Keeps one merged list of favorite contacts drawn from four controllers, each owning one kind of
 * contact, and sends add and remove requests to the controller for each contact's kind. On
 * creation, if the account manager from ServiceManager has a current account, init passes it to
 * every controller and then starts a background collector that combines their flows into
 * allFavoritesFlow. Callers read that flow or isFavorite, and make changes through add, remove or
 * toggleFavoriteStateFor. Those calls split the input by contact subtype and call the controllers
 * in the order personal, extension, shared, business, and onCleared stops the collector and
 * empties the list.
 */
package com.dortevik.android.asl.favorites.domain

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.contacts.domain.GroupedContacts
import com.dortevik.android.asl.favorites.domain.business.BusinessContactFavoritesController
import com.dortevik.android.asl.favorites.domain.extension.ExtensionFavoritesController
import com.dortevik.android.asl.favorites.domain.personal.PersonalFavoritesController
import com.dortevik.android.asl.favorites.domain.shared.SharedFavoritesController
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class FavoritesManager(private val extensionFavoriteController: ExtensionFavoritesController,
                       private val personalFavoriteController: PersonalFavoritesController,
                       private val sharedFavoriteController: SharedFavoritesController,
                       private val businessFavoriteController: BusinessContactFavoritesController) : IManager {

    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Holds the merged favorites; it starts empty and stays empty until every one of the four
     * source flows has emitted at least once, because combine waits for a first value from each.
     */
    val allFavoritesFlow = MutableStateFlow<List<Contact>>(listOf())

    init {
        // The manager is made on first use, for the signed-in account.
        (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount?.let { init(it) }
    }

    fun init(account: AccountModel) {
        personalFavoriteController.init(account)
        extensionFavoriteController.init(account)
        sharedFavoriteController.init(account)
        businessFavoriteController.init(account)
        createAllFavoritesFlow()
    }

    private fun createAllFavoritesFlow() {
        coroutineScope.launch {
            combine(
                personalFavoriteController.getPersonalFavoritesFlow(),
                extensionFavoriteController.extensionFavoritesFlow,
                sharedFavoriteController.sharedFavoritesFlow,
                businessFavoriteController.businessFavoritesFlow
            ) { personal, extension, shared, business ->
                val list = mutableListOf<Contact>()
                // The merged list keeps source order: with personal [A], extension [B], shared []
                // and business [C] it becomes [A, B, C], and a contact present in two sources
                // appears twice.
                list.addAll(personal)
                list.addAll(extension)
                list.addAll(shared)
                list.addAll(business)
                list
            }.collect {
                allFavoritesFlow.emit(it)
            }
        }
    }

    suspend fun add(contacts: Set<Contact>) {
        // Every controller is called, even when its group is empty.
        val groups = splitIntoGroups(contacts)
        personalFavoriteController.add(groups.personal)
        extensionFavoriteController.add(groups.extensions)
        sharedFavoriteController.add(groups.shared)
        businessFavoriteController.add(groups.business)
    }

    suspend fun add(contact: Contact) {
        add(setOf(contact))
    }

    suspend fun remove(contacts: Set<Contact>) {
        val groups = splitIntoGroups(contacts)
        personalFavoriteController.remove(groups.personal)
        extensionFavoriteController.remove(groups.extensions)
        sharedFavoriteController.remove(groups.shared)
        businessFavoriteController.remove(groups.business)
    }

    suspend fun remove(contact: Contact) {
        remove(setOf(contact))
    }

    private fun splitIntoGroups(contacts: Set<Contact>): GroupedContacts {
        val personal = mutableListOf<Contact.Personal>()
        val extensions = mutableListOf<Contact.Extension>()
        val shared = mutableListOf<Contact.Shared>()
        val business = mutableListOf<Contact.Business>()
        contacts.forEach {
            // A contact of any other subtype falls into the else branch and is dropped, so it is
            // neither added nor removed.
            when(it) {
                is Contact.Extension -> extensions.add(it)
                is Contact.Personal -> personal.add(it)
                is Contact.Shared -> shared.add(it)
                is Contact.Business -> business.add(it)
                else -> {}
            }
        }
        return GroupedContacts(personal, extensions, shared, business)
    }

    /**
     * Reads the last merged snapshot, so a change made through a controller shows here only after
     * the collector has emitted it.
     */
    fun isFavorite(contact: Contact): Boolean = allFavoritesFlow.value.contains(contact)

    /**
     * Returns the new state: true when the contact was added, false when it was removed.
     */
    suspend fun toggleFavoriteStateFor(contact: Contact): Boolean {
        return if (!isFavorite(contact)) {
            add(contact)
            true
        } else {
            remove(contact)
            false
        }
    }

    override fun onCleared() {
        // Cancelling stops the combine collector, and the list is then reset so readers see no
        // favorites.
        coroutineScope.cancel()
        allFavoritesFlow.value = emptyList()
    }
}
