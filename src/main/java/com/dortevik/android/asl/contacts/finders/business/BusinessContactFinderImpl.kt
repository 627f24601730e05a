/*
 * Finds business contacts by number, using a map built from the current account's locally stored
 * business contacts. The first find call builds the map through getContacts, and later calls only
 * read it. find unifies the incoming number with CommonContactsUtils before the lookup. The
 * managers are fetched from ServiceManager on each access rather than held.
 */
package com.dortevik.android.asl.contacts.finders.business

import com.dortevik.android.asl.account.managers.AccountManager
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.contacts.domain.CommonContactsUtils
import com.dortevik.android.asl.contacts.domain.business.BusinessContactManager
import com.dortevik.android.asl.contacts.domain.business.toNumberMap
import com.dortevik.android.asl.contacts.finders.TypeContactFinder
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.Contact
import kotlinx.coroutines.runBlocking

internal class BusinessContactFinderImpl : TypeContactFinder<Contact.Business> {

    // Loaded once on first lookup and kept for the lifetime of this finder
    private val contactMap: Map<String, Contact.Business> by lazy {
        // runBlocking blocks the first caller's thread until loading finishes. An empty result is
        // cached like any other, so it stays for this finder's lifetime.
        runBlocking { getContacts() }
    }

    private val serviceManager get() = ServiceManager.getInstance()
    private val accountManager get() = serviceManager.getManager("account") as AccountManager
    private val businessContactsManager
        get() = serviceManager.getManagerV2("business_contacts_manager") as BusinessContactManager

    suspend fun getContacts(): Map<String, Contact.Business> {
        // A missing current account or missing account properties returns an empty map instead of
        // failing.
        val currentAccount = accountManager.currentAccount ?: return emptyMap()
        val accountProperties = currentAccount.getAccountProperties() ?: return emptyMap()
        return businessContactsManager.getContactsLocally(accountProperties).toNumberMap()
    }

    override suspend fun find(number: String): Contact.Business? {
        return contactMap[CommonContactsUtils.getUnifiedNumber(number)]
    }
}
