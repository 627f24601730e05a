/*
 * Builds one ContactsFinder from five source finders: personal, extension, SIP-username extension,
 * shared and business. The FinderType picks the personal and shared finders. The one-argument
 * overload reads the current account from the service manager and passes it to the two-argument
 * overload.
 */
package com.dortevik.android.asl.contacts.factory

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.contacts.domain.ContactsFinder
import com.dortevik.android.asl.contacts.finders.extension.SipUsernameExtensionFinderImpl
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel

object ContactsFinderFactory {

    /**
     * The `as` cast throws ClassCastException if the "account" manager is not an IAccountManager.
     */
    @JvmStatic
    fun create(type: FinderType) = create(
        type, ServiceManager.getInstance().getManager("account")
            .let { it as IAccountManager }
            .currentAccount
    )

    /**
     * The personal and shared finders may be null for some types, and the account, which may also
     * be null, only reaches the extension finder.
     */
    @JvmStatic
    fun create(type: FinderType, currentAccount: AccountModel?): ContactsFinder {
        return ContactsFinderImpl(
            PersonalContactsFinderFactory.create(type),
            ExtensionContactsFinderFactory.create(currentAccount),
            SipUsernameExtensionFinderImpl(),
            SharedContactsFinderFactory.create(type),
            BusinessContactsFinderFactory.create()
        )
    }
}
