package com.dortevik.android.asl.contacts.finders.shared

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.bookcontacts.repository.book.BookContactsRepository
import com.dortevik.android.asl.contacts.domain.CommonContactsUtils
import com.dortevik.android.asl.contacts.domain.shared.toNumberMap
import com.dortevik.android.asl.contacts.domain.shared.toSharedContacts
import com.dortevik.android.asl.contacts.finders.TypeContactFinder
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact
import kotlinx.coroutines.runBlocking

/**
 * Use case: lookup information about a phone number.
 * It uses the contacts stored locally by the repository.
 */
class SharedContactsFinderImpl(repository: BookContactsRepository) :
    TypeContactFinder<Contact.Shared> {

    /**
     * The map is built once, on the first find. It is kept for this instance's lifetime, so a
     * later repository change or account switch never shows up.
     */
    private val contactsMap: Map<String, Contact.Shared> by lazy { // evaluated during first access
        // This blocks the calling thread until the local read finishes, even when it is reached
        // from the suspending find.
        runBlocking { // due to we need to block routine for obtaining the map once, from local cache
            val accountProperties =
                getCurrentAccount().getAccountProperties() ?: return@runBlocking emptyMap()
            val contacts = repository.getContactsLocally(accountProperties)
            contacts.toSharedContacts().toNumberMap()
        }
    }

    private fun getServiceManager(): ServiceManager = ServiceManager.instance

    private fun getAccountManager(): IAccountManager =
        getServiceManager().getManager("account") as IAccountManager

    fun getCurrentAccount(): AccountModel? {
        return getAccountManager().currentAccount
    }

    override suspend fun find(number: String): Contact.Shared? {
        // The input goes through getUnifiedNumber first, so the raw string is never used as the
        // key.
        return contactsMap.get(CommonContactsUtils.getUnifiedNumber(number)) // gets from the prepared map
    }
}
