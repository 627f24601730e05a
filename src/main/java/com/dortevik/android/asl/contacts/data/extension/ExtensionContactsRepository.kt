package com.dortevik.android.asl.contacts.data.extension

import com.dortevik.android.asl.contacts.data.extension.parser.ExtensionContactParser
import com.dortevik.android.asl.managers.ManagerFactory
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.repository.extension.ExtensionRepository
import javax.inject.Inject

/**
 * Repository for accessing extension contacts.
 *
 * Currently, extension contacts are fetched exclusively from the local cache
 * **without any API calls**.
 *
 * The repository acts as an abstraction layer between the data source (the cache)
 * and the rest of the application.
 */
@Deprecated("Use ExtensionManager instead")
internal class ExtensionContactsRepository @Inject constructor() {
    /**
     * The repository is taken from ManagerFactory when this object is built, not injected, so each
     * instance keeps whatever ManagerFactory returned then.
     */
    private val extensionRepository: ExtensionRepository = ManagerFactory.getExtensionRepository()

    /**
     * An empty cache gives an empty list, one contact per cached extension in cache order.
     */
    fun getAllExtensions(accountModel: AccountModel): List<Contact.Extension> {
        val extensionsFromCache = extensionRepository.getLocally(accountModel)
        return ExtensionContactParser.parse(extensionsFromCache)
    }
}
