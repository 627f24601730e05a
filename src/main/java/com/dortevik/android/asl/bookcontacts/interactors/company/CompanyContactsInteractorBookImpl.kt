/*
 * Builds the company contact list from book contacts. The account's properties gate the request,
 * and the book manager supplies contacts, fresh or cached. Each contact is matched by its first
 * number against the extension manager's current extensions. The result then drops the account's
 * own extension and the caller's, is sorted and typed, and can be limited to users.
 */
package com.dortevik.android.asl.bookcontacts.interactors.company

import com.dortevik.android.asl.account.managers.AccountManager
import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.bookcontacts.models.book.BookContactDomainModel
import com.dortevik.android.asl.contacts.domain.bookcontacts.BookContactsManager
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.contacts.domain.extension.ExtensionType
import com.dortevik.android.asl.contacts.domain.extension.getExtensions
import com.dortevik.android.asl.contacts.domain.extension.toNumberMap
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact.Extension

internal class CompanyContactsInteractorBookImpl : CompanyContactsInteractor {
    /**
     * Each manager getter resolves again through the service locator on every access, so this
     * class holds no manager itself; a cast throws if a name maps to another type.
     */
    private val serviceManager
        get() = ServiceManager.getInstance()
    private val accountManager
        get() = serviceManager.getManager("account") as AccountManager
    private val extensionManager
        get() = serviceManager.getManager("extension_manager") as ExtensionManager
    private val bookContactsManager
        get() = serviceManager.getManagerV2("book_contacts_manager") as BookContactsManager
    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    override suspend fun getCompanyContacts(
        showOnlyUsers: Boolean,
        callerExt: String?,
        forceRequest: Boolean
    ): Result<List<Extension>> {
        // Without account properties no book request is made, and the call fails with a logout
        // error and no data.
        val accountProperties =
            currentAccount.getAccountProperties() ?: return Result.Failure(
                Error.LogoutError
            )
        val result = bookContactsManager.getContacts(
            accountProperties, BookContactsManager.BookContactsType.Company, forceRequest
        )
        // The extension snapshot is read after the book request returns and is not refreshed here,
        // so contacts are matched against whatever the extension manager holds at that moment.
        val extensions = extensionManager.extensionsState.value.getExtensions()
        return when (result) {
            is Result.Success -> {
                Result.Success(
                    prepareExtensionContacts(
                        contactsDomainModels = result.data,
                        extensions = extensions,
                        accountProperties = accountProperties,
                        callerExt = callerExt,
                        showOnlyUsers = showOnlyUsers
                    )
                )
            }

            is Result.Failure -> {
                // On failure the error is kept, and any cached contacts still go through the same
                // preparation so callers can show stale data; a null cache becomes an empty list.
                Result.Failure(
                    result.error,
                    prepareExtensionContacts(
                        contactsDomainModels = result.cachedData,
                        extensions = extensions,
                        accountProperties = accountProperties,
                        callerExt = callerExt,
                        showOnlyUsers = showOnlyUsers
                    )
                )
            }
        }
    }

    private suspend fun prepareExtensionContacts(
        contactsDomainModels: List<BookContactDomainModel>?,
        extensions: List<Extension>,
        accountProperties: AccountProperties,
        callerExt: String?,
        showOnlyUsers: Boolean
    ): List<Extension> {
        // Order matters here: sorting is by the extension as text, so "100" comes before "20".
        // Typing runs after filtering and sorting, and the users-only filter runs last because it
        // relies on the types set by fillExtensionByType.
        return convertToExtensionContacts(
            contactDomainModels = contactsDomainModels,
            extensionMap = extensions.toNumberMap()
        )
            .filter {
                // Drops the signed-in account's own extension and the extension of the current
                // caller.
                it.extension != accountProperties.extension && it.extension != callerExt
            }.sortedBy { it.extension }
            .fillExtensionByType(currentAccount)
            .filter { !showOnlyUsers || it.type == ExtensionType.USER }
    }


    private fun convertToExtensionContacts(
        contactDomainModels: List<BookContactDomainModel>?,
        extensionMap: Map<String, Extension>
    ): List<Extension> {
        return contactDomainModels?.mapNotNull {
            // Only a contact's first number is used, and contacts with no numbers are left out.
            val extNumber = it.numbers.firstOrNull() ?: return@mapNotNull null
            // A matching known extension replaces the book entry entirely, its name included;
            // otherwise a bare extension is built from the book name and that number.
            extensionMap[extNumber] ?: Extension(name = it.name, extension = extNumber)
        } ?: emptyList()
    }

    /**
     * With no current account the list comes back untyped. Otherwise each entry takes the type of
     * the matching extension in a fresh snapshot. Entries not found there default to USER, so they
     * still pass the users-only filter.
     */
    private suspend fun List<Extension>.fillExtensionByType(accountModel: AccountModel?): List<Extension> {
        accountModel ?: return this
        val extensions =
            extensionManager.extensionsState.value.getExtensions().toNumberMap()
        return map { extension ->
            extension.copy(type = extensions[extension.extension]?.type ?: ExtensionType.USER)
        }
    }
}
