/*
 * Backs the voicemail player. It loads one voicemail and the selected box, fetches transcription
 * details, builds the playback URL and forwards mark, recover and delete actions. Managers are
 * looked up from the ServiceManager singleton on each call. Account-based calls resolve the
 * current account's properties first and pass only the account id on. Calls returning a Result
 * fail with Error.LogoutError when there is no account. getVoicemailUrl returns an empty string in
 * that case instead. getVoicemail is the only call here that moves to Dispatchers.IO; the others
 * run on the caller's context.
 */
package com.dortevik.android.asl.voicemails.domain

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.voicemails.domain.manager.VoicemailsManager
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailTranscriptionDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VoicemailsPlayerInteractor {

    /**
     * Public here, unlike in the other interactors, so callers can reach the manager directly.
     */
    fun getVoicemailsManager(): VoicemailsManager =
        ServiceManager.getInstance().getManagerV2("voicemails_manager") as VoicemailsManager

    private fun getAccountManager(): IAccountManager =
        ServiceManager.getInstance().getManager("account") as IAccountManager

    private fun getCurrentAccount(): AccountModel? = getAccountManager().currentAccount

    /**
     * The lookup runs on Dispatchers.IO, so the suspend call does not block the caller's thread.
     */
    suspend fun getVoicemail(voicemailId: String): VoicemailDomainModel? =
        withContext(Dispatchers.IO) {
            getVoicemailsManager().getVoicemail(voicemailId)
        }

    /**
     * Passes true to the shared markAsHeardUnheard; markAsUnheard passes false.
     */
    suspend fun markAsHeard(voicemailsIds: List<String>): Result<Unit> {
        val accountProperties =
            getCurrentAccount().getAccountProperties() ?: return Result.Failure(Error.LogoutError)
        return getVoicemailsManager().markAsHeardUnheard(true, voicemailsIds, accountProperties.accountId)
    }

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
     * The manager receives ids, account id, then type, which is not this method's order.
     */
    suspend fun delete(type: VoicemailType, voicemailsIds: List<String>): Result<Unit> {
        val accountProperties =
            getCurrentAccount().getAccountProperties() ?: return Result.Failure(Error.LogoutError)
        return getVoicemailsManager().delete(voicemailsIds, accountProperties.accountId, type)
    }

    /**
     * No account check; the manager decides what counts as selected.
     */
    suspend fun getSelectedBox(): VmBoxesDomainModel? =
        getVoicemailsManager().getSelectedBox()

    /**
     * The caller gives mediaId before vmBoxId, but the manager receives account id, vmBoxId, then
     * mediaId.
     */
    suspend fun getVoicemailDetails(
        mediaId: String,
        vmBoxId: String
    ): Result<VoicemailTranscriptionDomainModel> {
        val accountProperties =
            getCurrentAccount().getAccountProperties() ?: return Result.Failure(Error.LogoutError)
        return getVoicemailsManager().getVoicemailDetails(
            accountProperties.accountId,
            vmBoxId,
            mediaId
        )
    }

    /**
     * Not suspending and not wrapped in a Result. A missing account gives an empty string rather
     * than a failure.
     */
    fun getVoicemailUrl(mediaId: String, vmBoxId: String): String {
        val accountProperties = getCurrentAccount().getAccountProperties() ?: return ""
        return getVoicemailsManager().getVoicemailUrl(
            accountProperties.accountId,
            vmBoxId,
            mediaId
        )
    }

    /**
     * Forwards with no account check and returns nothing.
     */
    suspend fun prepareForDelete(voicemailsIds: List<String>) {
        getVoicemailsManager().prepareForDelete(voicemailsIds)
    }

}
