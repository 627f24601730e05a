/*
 * Gives callers the current account's business contacts by fetching the account and business
 * contact managers from the ServiceManager singleton on each call. getContacts turns the current
 * account into its properties and hands the fetch to the manager. getBusinessContacts returns the
 * manager's state flow, which is captured once when the interactor is built.
 */
package com.dortevik.android.asl.bookcontacts.interactors.business

import com.dortevik.android.asl.account.managers.AccountManager
import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.contacts.domain.business.BusinessContactManager
import com.dortevik.android.asl.contacts.domain.business.BusinessContactsState
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact
import kotlinx.coroutines.flow.Flow

class BusinessContactsInteractor {

    private fun getServiceManager(): ServiceManager = ServiceManager.getInstance()
    /**
     * Lookups go by string key with an unchecked cast, so a missing or differently typed
     * registration throws when the call is made.
     */
    private fun getAccountManager(): AccountManager = getServiceManager()
        .getManager("account") as AccountManager
    private fun getBusinessContactsManager(): BusinessContactManager =
        getServiceManager().getManagerV2("business_contacts_manager") as BusinessContactManager

    private fun getCurrentAccount(): AccountModel? = getAccountManager().currentAccount

    fun getBusinessContacts(): Flow<BusinessContactsState> = businessContacts

    fun isHidePersonalContactsEnabled(): Boolean = AppConfigApplicationFeature.HIDE_PERSONAL_CONTACTS.isEnabled()

    suspend fun getContacts(forceRequest: Boolean): Result<List<Contact.Business>> {
        // If no account properties resolve, the call returns LogoutError before the business
        // contacts manager is looked up.
        val account = getCurrentAccount().getAccountProperties()
            ?: return Result.Failure(Error.LogoutError)

        return getBusinessContactsManager().getContacts(account, forceRequest)
    }

    /**
     * Set while the interactor is constructed, so the business contacts manager must already be
     * registered then; later calls return this same flow.
     */
    private val businessContacts: Flow<BusinessContactsState> = getBusinessContactsManager().businessContactsState
}
