/*
 * Forwards fax-sending requests to the fax manager, looking up that manager, the account manager
 * and the current account from the service registry on each access rather than keeping them. Calls
 * that need a signed-in account return a LogoutError failure when there is none, except getSender,
 * which yields null instead. The events flow is taken from the fax manager each time it is read.
 */
package com.dortevik.android.asl.faxes.v2.interactor

import com.dortevik.android.asl.account.managers.AccountManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxBoxDomainModel
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.AttachedFile
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.Sender
import com.dortevik.android.asl.faxes.v2.managers.FaxManager
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.utils.ASLog
import java.io.File
import kotlinx.coroutines.flow.Flow

class FaxSendInteractor {

    /**
     * A computed getter, so every access asks the registry again; the getters for the two managers
     * and the account below work the same way.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val accountManager: AccountManager
        get() = serviceManager.getManager("account") as AccountManager

    private val faxesManager: FaxManager
        get() = serviceManager.getManagerV2("fax_manager") as FaxManager

    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    val faxesEventsFlow: Flow<FaxesEvent>
        get() = faxesManager.faxesEventsFlow

    suspend fun getFiles(files: List<String>): List<AttachedFile> = faxesManager.retrieveAttachedFiles(files)

    fun saveSenderDefaults(address: String?, company: String?, footNotes: String?) =
        faxesManager.saveSenderSettings(address, company, footNotes)

    fun getFootNotes(): String = faxesManager.getDefaultFootNotes()

    /**
     * When no account is current, the let is skipped and the result is null, not a failure.
     */
    suspend fun getSender() = currentAccount?.let { faxesManager.getSender(it) }

    suspend fun sendFax(
        sender: Sender?,
        receiverName: String,
        receiverFax: String,
        coverPage: File?,
        files: List<AttachedFile>
    ): Result<Boolean> {
        // Sending uses the account's full credentials rather than currentAccount; if they are
        // absent, the call returns before the fax manager is reached.
        val fullAccountCredentials = accountManager.currentAccountFullCredentials
            ?: return Result.Failure(Error.LogoutError)
        return faxesManager.sendFax(fullAccountCredentials, sender, receiverName, receiverFax, coverPage, files)
    }

    suspend fun sendSuccess() = faxesManager.faxSentSuccess()

    suspend fun loadFaxBoxes(): Result<List<FaxBoxDomainModel>> {
        // A null current account skips the let and the elvis supplies LogoutError; a failure that
        // the fax manager returns passes through unchanged.
        return accountManager.currentAccount?.let {
            faxesManager.loadFaxBoxes(it)
        } ?: Result.Failure(Error.LogoutError)
    }

    suspend fun setFaxBoxFilter(faxBoxId: String) {
        // Logs the id before the fax manager applies it as the fax box filter.
        ASLog.d("setFaxBoxId $faxBoxId")
        faxesManager.setFaxBoxFilter(faxBoxId)
    }

}
