/*
 * Serves the voicemail list screen on top of the shared voicemails manager. It exposes a per-type
 * list-state flow and forwards paging, heard and unheard marking, recovery and deletion. The
 * manager and account manager are looked up from the ServiceManager singleton on every call. Each
 * action that returns a Result first resolves the current account's properties and returns
 * Result.Failure(Error.LogoutError) when they are missing. Only the account id is passed on.
 * getVoicemail, prepareForDelete, undoDelete and the flow getters skip that check and forward
 * directly.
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
import com.dortevik.android.asl.voicemails.domain.models.VoicemailDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailType
import com.dortevik.android.asl.voicemails.domain.models.VoicemailsListState
import kotlinx.coroutines.flow.Flow

class VoicemailsListInteractor {

    private fun getVoicemailsManager(): VoicemailsManager =
        ServiceManager.getInstance().getManagerV2("voicemails_manager") as VoicemailsManager

    private fun getAccountManager(): IAccountManager =
        ServiceManager.getInstance().getManager("account") as IAccountManager

    private fun getCurrentAccount(): AccountModel? = getAccountManager().currentAccount

    /**
     * Each VoicemailType gets its own flow from the manager, so the list screen observes only the
     * type it asks for.
     */
    fun getVoicemailsState(type: VoicemailType): Flow<VoicemailsListState> =
        getVoicemailsManager().getVoicemailListState(type)

    /**
     * Moving to the next page is left to the manager; this method adds only the account id and the
     * type.
     */
    suspend fun loadNextVoicemails(type: VoicemailType): Result<Unit> {
        val accountProperties =
            getCurrentAccount().getAccountProperties() ?: return Result.Failure(Error.LogoutError)
        return getVoicemailsManager().loadNextVoicemails(accountProperties.accountId, type)
    }

    /**
     * markAsHeard and markAsUnheard share one manager call and differ only in the leading flag,
     * true here.
     */
    suspend fun markAsHeard(voicemailsIds: List<String>): Result<Unit> {
        val accountProperties =
            getCurrentAccount().getAccountProperties() ?: return Result.Failure(Error.LogoutError)
        return getVoicemailsManager().markAsHeardUnheard(true, voicemailsIds, accountProperties.accountId)
    }

    /**
     * Same call as markAsHeard with the flag set to false.
     */
    suspend fun markAsUnheard(voicemailsIds: List<String>): Result<Unit> {
        val accountProperties =
            getCurrentAccount().getAccountProperties() ?: return Result.Failure(Error.LogoutError)
        return getVoicemailsManager().markAsHeardUnheard(false, voicemailsIds, accountProperties.accountId)
    }

    suspend fun recover(voicemailsIds: List<String>): Result<Unit> {
        val accountProperties =
            getCurrentAccount().getAccountProperties() ?: return Result.Failure(Error.LogoutError)
        return getVoicemailsManager().recover(voicemailsIds, accountProperties.accountId)
    }

    /**
     * The manager takes ids, account id, then type, which is not this method's parameter order.
     */
    suspend fun delete(type: VoicemailType, voicemailsIds: List<String>): Result<Unit> {
        val accountProperties =
            getCurrentAccount().getAccountProperties() ?: return Result.Failure(Error.LogoutError)
        return getVoicemailsManager().delete(voicemailsIds, accountProperties.accountId, type)
    }

    /**
     * Not suspending, so this returns whatever the manager holds right now, or null.
     */
    fun getVoicemail(voicemailId: String): VoicemailDomainModel? {
        return getVoicemailsManager().getVoicemail(voicemailId)
    }

    /**
     * No account check and no Result, so a missing account does not stop this call.
     */
    suspend fun prepareForDelete(voicemailsIds: List<String>) {
        getVoicemailsManager().prepareForDelete(voicemailsIds)
    }

    suspend fun undoDelete() {
        getVoicemailsManager().undoDelete()
    }

    fun getVoicemailsBoxesEvents(): Flow<BoxesEvents> =
        getVoicemailsManager().voicemailsBoxesEvents

}
