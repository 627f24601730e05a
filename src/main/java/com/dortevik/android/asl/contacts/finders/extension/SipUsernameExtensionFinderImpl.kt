/*
 * Maps SIP usernames to extension contacts for the account that is current at the first lookup.
 * ExtensionHelper builds the map once, and later lookups reuse it.
 */
package com.dortevik.android.asl.contacts.finders.extension

import com.dortevik.android.asl.account.managers.AccountManager
import com.dortevik.android.asl.contacts.finders.TypeContactFinder
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.repository.extension.ExtensionHelper

internal class SipUsernameExtensionFinderImpl : TypeContactFinder<Contact.Extension> {

    /**
     * This stays null when no account was current at first access. That null is cached, so find
     * returns null for every later number.
     */
    private val allUsers: Map<String, Contact.Extension>? by lazy {
        val serviceManager: ServiceManager = ServiceManager.getInstance()
        val accountManager = serviceManager.getManager("account") as AccountManager
        val currentAccount = accountManager.currentAccount

        if (currentAccount != null) {
            ExtensionHelper().getSipUsernamesToExtensionsMap(currentAccount)
        } else {
            null
        }
    }

    override suspend fun find(number: String): Contact.Extension? {
        // The number is used as the key exactly as given, without unifying.
        return allUsers?.get(number)
    }
}
