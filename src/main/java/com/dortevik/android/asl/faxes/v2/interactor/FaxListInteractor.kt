/*
 * Gives fax screens one entry point over the fax manager and the account manager, and looks both
 * up from ServiceManager on every access instead of caching them. Calls tied to an account first
 * read the current account. When no account is signed in, they return a Failure with LogoutError
 * and never call the fax manager. When a fax list loads successfully, a contact is attached to
 * each entry before the list is returned. Filter, search and refresh calls go straight to the fax
 * manager, and its loading and event flows are exposed unchanged.
 */
package com.dortevik.android.asl.faxes.v2.interactor

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.FinderType
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxBoxDomainModel
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxDomainModel
import com.dortevik.android.asl.faxes.v2.managers.FaxManager
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent
import com.dortevik.android.asl.faxes.v2.managers.FaxesLoadingNotification
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.utils.ASLog

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class FaxListInteractor {

    enum class FaxType {
        SENT, INBOX
    }

    private val accountManager: IAccountManager
        get() = ServiceManager.getInstance().getManager("account") as IAccountManager

    private val faxManager: FaxManager
        get() = ServiceManager.getInstance().getManagerV2("fax_manager") as FaxManager

    val faxesLoadingFlow: Flow<FaxesLoadingNotification>
        get() = faxManager.faxesLoadingFlow

    val faxesEventsFlow: Flow<FaxesEvent>
        get() = faxManager.faxesEventsFlow

    /**
     * A null list is skipped. Contacts are set on the models in place, so the list returned to the
     * caller carries them.
     */
    private suspend fun processFaxList(faxes: List<FaxDomainModel>?) {
        faxes?.apply { attachContactsToFaxes(this) }
    }

    private suspend fun attachContactsToFaxes(faxes: List<FaxDomainModel>) {
        // A new finder is created for each list, and each fax's contact is replaced by the
        // finder's lookup on its number and name.
        val finder = ContactsFinderFactory.create(FinderType.FAXES)
        faxes.forEach { it.contact = finder.find(it.contactNumber, it.contactName) }
    }

    suspend fun deleteFaxes(faxes: Map<String, FaxDomainModel.Type>) =
        accountManager.currentAccount?.let {
            faxManager.deleteFaxes(it, faxes)
        } ?: Result.Failure(Error.LogoutError)

    suspend fun getFaxes(type: FaxType): Result<List<FaxDomainModel>> {
        return accountManager.currentAccount?.let { account ->
            val result = when (type) {
                FaxType.SENT -> faxManager.getSentFaxes(account)
                FaxType.INBOX -> faxManager.getInboxFaxes(account)
            }
            // Only successful results get contacts; a failure is returned exactly as the fax
            // manager produced it.
            if (result is Result.Success) {
                processFaxList(result.data)
            }
            result
        } ?: Result.Failure(Error.LogoutError)
    }

    suspend fun loadFaxBoxes(): Result<List<FaxBoxDomainModel>> {
        ASLog.d("loadFaxBoxes")
        // Unlike the other calls here, the account lookup and the fax box load both run on the IO
        // dispatcher.
        return withContext(Dispatchers.IO) {
            accountManager.currentAccount?.let {
                faxManager.loadFaxBoxes(it)
            } ?: Result.Failure(Error.LogoutError)
        }
    }

    suspend fun getFaxFile(id: String, type: FaxDomainModel.Type) =
        accountManager.currentAccount?.let {
            faxManager.getFaxFile(it, id, type)
        } ?: Result.Failure(Error.LogoutError)

    /**
     * Either bound may be null, and both are passed on exactly as given.
     */
    suspend fun setDateFilter(start: Long?, end: Long?) {
        ASLog.d("setDateFilter start = $start end = $end")
        faxManager.setDateFilter(start, end)
    }

    suspend fun refreshFaxes() {
        ASLog.d("refreshFaxes")
        faxManager.refreshFaxes()
    }

    suspend fun setSearchTemplate(serachTemplate: String) {
        ASLog.d("setSearchTemplate $serachTemplate")
        faxManager.setSearchTemplate(serachTemplate)
    }

    suspend fun setFaxBoxFilter(faxBoxId: String) {
        ASLog.d("setFaxBoxId $faxBoxId")
        faxManager.setFaxBoxFilter(faxBoxId)
    }
}
