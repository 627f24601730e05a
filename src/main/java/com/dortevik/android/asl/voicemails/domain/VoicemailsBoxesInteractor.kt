/*
 * Gives callers a thin layer over the voicemails manager for box-level work: refreshing
 * voicemails, loading, listing and selecting boxes, and watching list and box events. Each call
 * fetches the voicemails manager and the account manager from the ServiceManager singleton when it
 * runs, so no manager reference is kept between calls. Calls that need account data read the
 * current account's properties first. When none are available they return
 * Result.Failure(Error.LogoutError) and never reach the manager. Event flows and the locally held
 * box list are read straight from the manager.
 */
package com.dortevik.android.asl.voicemails.domain

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.voicemails.domain.manager.VoicemailsManager
import com.dortevik.android.asl.voicemails.domain.models.BoxesEvents
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailsListUpdateEvents
import kotlinx.coroutines.flow.Flow

class VoicemailsBoxesInteractor {

    private fun getServiceManager(): ServiceManager = ServiceManager.getInstance()

    /**
     * Looked up under the key "voicemails_manager"; the unchecked cast throws if that key holds
     * some other type.
     */
    private fun getVoicemailsManager(): VoicemailsManager =
        getServiceManager().getManagerV2("voicemails_manager") as VoicemailsManager

    private fun getAccountManager(): IAccountManager =
        getServiceManager().getManager("account") as IAccountManager

    private fun getCurrentAccount(): AccountModel? = getAccountManager().currentAccount

    suspend fun refreshVoicemails(): Result<Unit> {
        // Only the account id is passed on, and the manager's Result is returned unchanged.
        val accountProperties =
            getCurrentAccount().getAccountProperties() ?: return Result.Failure(Error.LogoutError)
        return getVoicemailsManager().refreshVoicemails(accountProperties.accountId)
    }

    /**
     * No account check here, so this works even with no current account.
     */
    suspend fun selectBox(boxId: String):VmBoxesDomainModel? {
        return getVoicemailsManager().selectBox(boxId)
    }

    suspend fun loadBoxes(): Result<List<VmBoxesDomainModel>> {
        val accountProperties =
            getCurrentAccount().getAccountProperties() ?: return Result.Failure(Error.LogoutError)
        // The four account properties go to the manager in this order: login, extension, account
        // id, owner id.
        return getVoicemailsManager().loadBoxes(
            accountProperties.login,
            accountProperties.extension,
            accountProperties.accountId,
            accountProperties.ownerId
        )
    }

    /**
     * Unlike the other account-based calls, this reads currentAccount directly and needs only
     * login and extension; with no account it returns null rather than LogoutError.
     */
    suspend fun getPersonalBox(): VmBoxesDomainModel? {
        return getAccountManager().currentAccount?.let {
            getVoicemailManager().getPersonalVoicemailBox(
                it.login, it.extension
            )
        }
    }

    /**
     * Does the same lookup as getVoicemailsManager.
     */
    private fun getVoicemailManager(): VoicemailsManager =
        getServiceManager().getManagerV2("voicemails_manager") as VoicemailsManager

    fun getVoicemailsListUpdateEvents(): Flow<VoicemailsListUpdateEvents> =
        getVoicemailsManager().voicemailsListUpdateEvents

    fun getVoicemailsBoxesEvents(): Flow<BoxesEvents> =
        getVoicemailsManager().voicemailsBoxesEvents

    fun clearVoicemails() {
        getVoicemailsManager().clearVoicemails()
    }

    /**
     * Returns the state's current value at once, without suspending or fetching.
     */
    fun getAllBoxesForAccountLocally(): List<VmBoxesDomainModel> {
        return getVoicemailsManager().allVmBoxesState.value
    }

    /**
     * Asks the manager for every box on the account, keyed by account id alone.
     */
    suspend fun requestAllVmBoxesForAccount(): Result<List<VmBoxesDomainModel>> {
        val accountProperties =
            getCurrentAccount().getAccountProperties() ?: return Result.Failure(Error.LogoutError)
        return getVoicemailsManager().getAllVmBoxesForAccount(
            accountProperties.accountId
        )
    }

    /**
     * Either bound may be null and is passed through as given.
     */
    suspend fun dateRangeChanged(start: Long?, end: Long?) {
        getVoicemailsManager().dateRangeChanged(start,end)
    }

}
