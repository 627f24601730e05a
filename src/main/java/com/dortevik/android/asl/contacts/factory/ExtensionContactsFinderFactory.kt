/*
 * Builds the extension-contact finder from a new ExtensionContactsRepository and the given
 * account. A null account is passed on to the finder unchanged.
 */
package com.dortevik.android.asl.contacts.factory

import com.dortevik.android.asl.contacts.data.extension.ExtensionContactsRepository
import com.dortevik.android.asl.contacts.finders.TypeContactFinder
import com.dortevik.android.asl.contacts.finders.extension.ExtensionContactFinderImpl
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact

internal class ExtensionContactsFinderFactory {
    companion object {
        fun create(account: AccountModel?): TypeContactFinder<Contact.Extension> =
            ExtensionContactFinderImpl(ExtensionContactsRepository(), account)
    }
}
