/*
 * Passes voicemail greeting operations from callers to a greetings manager, adding the current
 * account's ids and, where needed, a voicemail box looked up from locally stored boxes. Each call
 * reads the current account first, and a missing account becomes a LogoutError failure. A box id
 * with no local match becomes IncorrectDataError, LogoutError or a silent return, depending on the
 * method. The three flows come straight from the greetings manager, and the interactor holds no
 * state of its own.
 */
package com.dortevik.android.asl.voicemail.greetings.domain

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.errorhandling.domain.DataError
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.voicemails.domain.manager.VoicemailsManager
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import java.io.File
import kotlinx.coroutines.flow.Flow

class GreetingsInteractor {
    /**
     * Each of these getters queries the ServiceManager singleton again on every read, so the
     * interactor never keeps a manager reference between calls.
     */
    private val serviceManager
        get() = ServiceManager.getInstance()

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val greetingsManager
        get() = serviceManager.getManagerV2("voicemail_greetings_manager") as GreetingsManager

    private val voicemailManager
        get() = serviceManager.getManagerV2("voicemails_manager") as VoicemailsManager

    /**
     * Read again on every access. Null is treated as logged out by every method below.
     */
    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    val currentGreetingFlow: Flow<GreetingState>
        get() = greetingsManager.currentGreetingFlow

    val updateGreetingsFlow: Flow<Boolean>
        get() = greetingsManager.updateGreetingsFlow

    val chosenGreetingFlow: Flow<GreetingCandidate>
        get() = greetingsManager.chosenGreetingFlow

    /**
     * The pair comes from the manager unchanged. A null result from the manager is also reported
     * as LogoutError.
     */
    suspend fun loadNextGreetings(): Result<Pair<Boolean, List<GreetingDomainModel>>> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        return greetingsManager.loadNextGreetings(account.accountId, account.ownerId) ?: Result.Failure(Error.LogoutError)
    }

    suspend fun refreshGreetings(): Result<Pair<Boolean, List<GreetingDomainModel>>> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        return greetingsManager.refreshGreetings(account.accountId, account.ownerId) ?: Result.Failure(Error.LogoutError)
    }

    /**
     * Gives no result, so a missing account or an unknown box id simply does nothing and the
     * caller gets no signal.
     */
    suspend fun chooseGreeting(voicemailBoxId: String?, greeting: GreetingCandidate) {
        val account = currentAccount ?: return
        val box = getVoicemailBox(voicemailBoxId) ?: return
        greetingsManager.chooseGreeting(account.accountId, box.vmBoxId, greeting)
    }

    fun getRecordingFile(): File = greetingsManager.recordingFile

    fun retrieveGreetingFromUri(uriString: String): Result<File> =
        greetingsManager.retrieveGreetingFromUri(uriString)

    suspend fun downloadMediaFile(mediaId: String): Result<File> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        return greetingsManager.downloadMediaFile(account.accountId, mediaId) ?: Result.Failure(Error.LogoutError)
    }

    /**
     * Unlike assignMedia, an unknown box id here yields LogoutError, the same failure used for a
     * missing account or a null manager result.
     */
    suspend fun createTts(voicemailBoxId: String?, text: String, voice: TtsVoice): Result<GreetingDomainModel> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        val box = getVoicemailBox(voicemailBoxId)
        return box?.let { greetingsManager.createTts(account.accountId, it.vmBoxId, text, voice) }
            ?: Result.Failure(Error.LogoutError)
    }

    suspend fun updateTts(id: String, text: String, voice: TtsVoice): Result<GreetingDomainModel> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        return greetingsManager.updateTts(account.accountId, id, text, voice) ?: Result.Failure(Error.LogoutError)
    }

    /**
     * A missing account gives LogoutError, while a box id with no local match gives
     * IncorrectDataError.
     */
    suspend fun assignMedia(voicemailBoxId: String?, greeting: GreetingCandidate): Result<Boolean> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        val box = getVoicemailBox(voicemailBoxId) ?: return Result.Failure(Error.IncorrectDataError)
        return greetingsManager.assignCandidate(
            accountId = account.accountId,
            vmBoxId = box.vmBoxId,
            candidate = greeting
        )
    }

    /**
     * Reads the account straight from the account manager, the same source that currentAccount
     * uses. No voicemail box is involved.
     */
    suspend fun uploadFile(file: File): Result<GreetingDomainModel> {
        val account = accountManager.currentAccount ?: return Result.Failure(Error.LogoutError)
        return greetingsManager.uploadFile(account.accountId, file)
    }

    /**
     * getAccountProperties is applied to the possibly null account, and a null result means
     * LogoutError. A null from the manager here becomes IncorrectDataError, not LogoutError.
     */
    suspend fun loadCurrentGreeting(voicemailBoxId: String?): Result<Unit> {
        val account = currentAccount.getAccountProperties() ?: return Result.Failure(Error.LogoutError)
        val box = getVoicemailBox(voicemailBoxId) ?: return Result.Failure(Error.IncorrectDataError)
        return greetingsManager.loadCurrentGreeting(account.accountId, box.vmBoxId)?: Result.Failure(Error.IncorrectDataError)
    }

    fun getTtsVoice(): TtsVoice = greetingsManager.ttsVoice

    fun getTtsText(): String = greetingsManager.ttsText

    suspend fun removeGreeting(voicemailBoxId: String?, candidate: GreetingCandidate): Result<Boolean> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        val box = getVoicemailBox(voicemailBoxId) ?: return Result.Failure(Error.IncorrectDataError)
        return greetingsManager.removeGreeting(account.accountId, box.vmBoxId, candidate)
    }

    /**
     * Searches the boxes stored locally for the account's login and extension, matching vmBoxId by
     * equality, and the first match wins. Returns null when there is no account or no box matches.
     */
    private suspend fun getVoicemailBox(boxId: String?): VmBoxesDomainModel? =
        currentAccount?.let { account ->
            voicemailManager.getLocalVmBoxes(account.login, account.extension)
                .find { it.vmBoxId == boxId }
        }

    /**
     * Returns null when there is no current account. Otherwise the manager builds the URL from the
     * account id and greeting id.
     */
    fun getGreetingUrl(greetingId: String): String? = currentAccount?.let {
        greetingsManager.getGreetingUrl(it.accountId, greetingId)
    }

    /**
     * The box id goes straight to the voicemail manager without the local box lookup used
     * elsewhere. A null number becomes DataError.NotFoundError.
     */
    suspend fun getVoicemailNumber(voicemailBoxId: String): Result<String> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        return voicemailManager.getPersonalVoicemailBoxPhoneNumberWithTwoStars(
            voicemailBoxId,
            account.login,
            account.extension
        )?.let { Result.Success(it) } ?: Result.Failure(DataError.NotFoundError)
    }
}
