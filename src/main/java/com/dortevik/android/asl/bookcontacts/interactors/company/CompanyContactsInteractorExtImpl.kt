/*
 * Gets company contacts straight from the extension manager on the IO dispatcher and passes the
 * caller's filters through. Both success and failure results are converted from web extension
 * models by ExtensionContactParser.
 */
package com.dortevik.android.asl.bookcontacts.interactors.company

import com.dortevik.android.asl.account.managers.AccountManager
import com.dortevik.android.asl.contacts.data.extension.parser.ExtensionContactParser
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.Contact.Extension
import com.dortevik.android.asl.models.webapi.ExtensionsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CompanyContactsInteractorExtImpl :
    CompanyContactsInteractor {
    private val serviceManager
        get() = ServiceManager.getInstance()
    private val accountManager
        get() = serviceManager.getManager("account") as AccountManager
    private val extensionManager
        get() = serviceManager.getManager("extension_manager") as ExtensionManager

    override suspend fun getCompanyContacts(
        showOnlyUsers: Boolean,
        callerExt: String?,
        forceRequest: Boolean
    ): Result<List<Extension>> = withContext(Dispatchers.IO) {
        // With no signed-in account the call fails with a logout error and an empty list, whereas
        // the book variant gives no data.
        val account = accountManager.currentAccount ?: return@withContext Result.Failure(
            Error.LogoutError,
            emptyList()
        )
        // Excluding self, limiting to users and removing the caller are all left to the extension
        // manager. Null data or cache becomes an empty ArrayList before parsing, so the parser
        // always gets a list.
        when (val list = extensionManager.getCompanyList(
            forceRequest = forceRequest,
            selfExclude = true,
            isShowOnlyUsers = showOnlyUsers,
            callerExt = callerExt,
            account = account
        )) {

            is Result.Success -> Result.Success(
                ExtensionContactParser.parse(ArrayList<ExtensionsModel.Extension>(list.data ?: emptyList()))
            )
            is Result.Failure -> Result.Failure(
                list.error,
                ExtensionContactParser.parse(ArrayList<ExtensionsModel.Extension>(list.cachedData ?: emptyList()))
            )
        }
    }
}
