/*
 * Exposes the shared-contacts state stream and forces a refresh of shared contacts for the
 * signed-in account. Each collaborator is looked up through the service locator on every property
 * read rather than stored, so the interactor keeps no state of its own. A refresh fails with a
 * logout error when getAccountProperties yields null for the current account.
 */
package com.dortevik.android.asl.bookcontacts.interactors.shared

import com.dortevik.android.asl.account.managers.AccountManager
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.contacts.domain.shared.SharedContactsManager
import com.dortevik.android.asl.contacts.domain.shared.SharedContactsState
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact
import kotlinx.coroutines.flow.Flow

class SharedContactsListInteractor {
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val accountManager: AccountManager
        get() = serviceManager.getManager("account") as AccountManager

    private val sharedContactsManager: SharedContactsManager
        get() = serviceManager.getManagerV2("shared_contacts_manager") as SharedContactsManager

    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount


    /**
     * Unlike the getters above, this initializer runs once, so the shared-contacts manager and its
     * flow are resolved when the interactor is constructed, not on each access.
     */
    val sharedContacts: Flow<SharedContactsState> = sharedContactsManager.sharedContactsState

    suspend fun updateSharedContacts(): Result<List<Contact.Shared>> {
        val accountProperties = currentAccount.getAccountProperties()
            ?: return Result.Failure(Error.LogoutError)

        return sharedContactsManager.getSharedContacts(accountProperties, forceRequest = true)
    }
}
