/*
 * Finds extension contacts by number, using a map of all extensions that the repository returns
 * for the account passed to the constructor. The map is built on the first find call and reused
 * afterwards. find unifies the number before the lookup.
 */
package com.dortevik.android.asl.contacts.finders.extension

import com.dortevik.android.asl.contacts.data.extension.ExtensionContactsRepository
import com.dortevik.android.asl.contacts.domain.CommonContactsUtils
import com.dortevik.android.asl.contacts.domain.extension.toNumberMap
import com.dortevik.android.asl.contacts.finders.TypeContactFinder
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact
import kotlinx.coroutines.runBlocking

internal class ExtensionContactFinderImpl(
    val extensionContactsRepository: ExtensionContactsRepository,
    accountModel: AccountModel?,
) : TypeContactFinder<Contact.Extension> {

    private val extensionsMap: Map<String, Contact.Extension> by lazy {
        runBlocking {
            // Copying the parameter to a local lets the null check smart-cast it. A null account
            // gives an empty map, which is kept like any loaded map.
            val accountModel = accountModel
            if (accountModel == null) {
                emptyMap()
            } else {
                extensionContactsRepository
                    .getAllExtensions(accountModel)
                    .toNumberMap()
            }
        }
    }

    override suspend fun find(number: String): Contact.Extension? {
        return extensionsMap[CommonContactsUtils.getUnifiedNumber(number)]
    }
}
