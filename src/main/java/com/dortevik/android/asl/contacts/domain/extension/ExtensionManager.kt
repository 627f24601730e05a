/*
 * Declares the contract for supplying a company's extensions for an account. Observers get an
 * ExtensionContactsState StateFlow, and suspend calls set up the manager and update its URL.
 * Retrieval comes in pairs: the async variants return Unit, while the sync variants return an
 * ArrayList of ExtensionsModel.Extension. getCompanyList wraps that list in Result and adds a
 * forceRequest flag. The selfExclude, isShowOnlyUsers, callerExt and account parameters recur
 * across the remote and local variants.
 */
package com.dortevik.android.asl.contacts.domain.extension

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.webapi.ExtensionsModel
import kotlinx.coroutines.flow.StateFlow

interface ExtensionManager {

    val extensionsState: StateFlow<ExtensionContactsState>

    suspend fun initialize(accountModel: AccountModel)
    suspend fun updateUrl(account: AccountModel)

    fun isCompanyNumber(number: String): Boolean
    fun retrieveCompanyListAsync(account: AccountModel)
    /**
     * Returns nothing, so any result cannot reach the caller through this call. requestId is
     * nullable.
     */
    fun retrieveCompanyListAsync(
        requestId: String?,
        selfExclude: Boolean,
        isShowOnlyUsers: Boolean,
        callerExt: String?,
        account: AccountModel
    )
    fun retrieveCompanyList(
        selfExclude: Boolean,
        isShowOnlyUsers: Boolean,
        callerExt: String?,
        account: AccountModel
    ): ArrayList<ExtensionsModel.Extension>
    fun getCompanyList(
        forceRequest: Boolean,
        selfExclude: Boolean,
        isShowOnlyUsers: Boolean,
        callerExt: String?,
        account: AccountModel
    ): Result<ArrayList<ExtensionsModel.Extension>>

    fun getExtensionsLocalAsync(
        requestId: String?,
        selfExclude: Boolean,
        isShowOnlyUsers: Boolean,
        callerExt: String?,
        account: AccountModel
    )
    fun getExtensionsLocal(selfExclude: Boolean, isShowOnlyUsers: Boolean, callerExt: String?, account: AccountModel): ArrayList<ExtensionsModel.Extension>

    fun getExtensionsLocal(account: AccountModel): ArrayList<ExtensionsModel.Extension>

    fun getExtensionContact(contact: Contact.Extension): Contact.Extension?

    fun getCurrentExtensionLocally(account: AccountModel): ExtensionsModel.Extension?
}
