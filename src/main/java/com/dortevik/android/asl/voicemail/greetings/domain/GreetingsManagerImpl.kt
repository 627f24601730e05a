/*
 * Manages the voicemail greetings of an account and voicemail box. It pages greeting lists from a
 * GreetingsRepository and publishes three StateFlows: the greeting assigned on the server
 * (current), the candidate the user has picked (chosen) and a busy flag. The chosen flow holds
 * temporary drafts: when a different candidate is chosen, the previous one is removed in
 * draft-only mode, which deletes a local file or an unassigned TTS draft but keeps saved
 * greetings. After a successful assignment, loadCurrentGreeting runs, which updates current and
 * makes it the chosen candidate. The paging cursor and full-load flag are shared by
 * loadNextGreetings and refreshGreetings, and onCleared resets all of this state.
 */
package com.dortevik.android.asl.voicemail.greetings.domain

import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.PreferencesManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.utils.ASLog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class GreetingsManagerImpl(
    private val greetingsRepository: GreetingsRepository,
) : IManager, GreetingsManager {

    /**
     * Paging cursor from the last successful page. Null makes the next load start from the first
     * page.
     */
    private var nextStartKey: String? = null
    /**
     * Set once the repository returns no further cursor. After that, loadNextGreetings returns
     * without calling the repository.
     */
    private var isFullLoaded = false

    /**
     * Looked up in the ServiceManager registry under "preference" on every access, not cached. The
     * cast throws if a different type is registered there.
     */
    private val preferencesManager: PreferencesManager
        get() = ServiceManager.getInstance().getManager("preference") as PreferencesManager


    /**
     * NotInitialised until loadCurrentGreeting succeeds, and again after onCleared.
     */
    private val _currentGreetingFlow = MutableStateFlow<GreetingState>(GreetingState.NotInitialised)
    override val currentGreetingFlow = _currentGreetingFlow.asStateFlow()

    /**
     * True while an operation that changes greetings is running.
     */
    private val _updateGreetingsFlow = MutableStateFlow(false)
    override val updateGreetingsFlow = _updateGreetingsFlow.asStateFlow()

    /**
     * May hold a local file that has not been uploaded or a TTS draft that has not been assigned.
     */
    private val _chosenGreetingFlow = MutableStateFlow<GreetingCandidate>(GreetingCandidate.None)
    override val chosenGreetingFlow = _chosenGreetingFlow.asStateFlow()

    /**
     * Used only by assignCandidate, whose work runs here on the IO dispatcher rather than in the
     * caller's scope. onCleared cancels its children.
     */
    private val managerIoScope = CoroutineScope(Job() + Dispatchers.IO)

    override suspend fun loadNextGreetings(
        accountId: String,
        ownerId: String
    ): Result<Pair<Boolean, List<GreetingDomainModel>>> {
        // When fully loaded, returns (true, empty list). Only refreshGreetings starts paging
        // again.
        if (isFullLoaded) return Result.Success(isFullLoaded to emptyList())
        return loadGreetings(
            accountId,
            ownerId,
            nextStartKey
        )
    }

    override suspend fun refreshGreetings(
        accountId: String,
        ownerId: String
    ): Result<Pair<Boolean, List<GreetingDomainModel>>> {
        // A null start key restarts from the first page and overwrites the cursor, so isFullLoaded
        // drops back to false if more pages exist.
        return loadGreetings(accountId, ownerId, null)
    }

    private suspend fun loadGreetings(
        accountId: String,
        ownerId: String,
        startKey: String?
    ): Result<Pair<Boolean, List<GreetingDomainModel>>> =
        when (val response = greetingsRepository.getGreetings(accountId, ownerId, startKey)) {
            is Result.Success -> {
                // The repository returns a pair of (next cursor, greetings). A null pair becomes
                // IncorrectDataError and leaves the paging state unchanged.
                if (response.data == null)
                    Result.Failure(Error.IncorrectDataError) else {
                    nextStartKey = response.data.first
                    // Example: a cursor of "abc" gives (false, page). A null or "" cursor gives
                    // (true, page), and later loadNextGreetings calls return (true, empty).
                    isFullLoaded = nextStartKey.isNullOrEmpty()
                    Result.Success(isFullLoaded to response.data.second)
                }
            }
            is Result.Failure -> Result.Failure(response.error)
        }

    override val recordingFile: File
        get() = greetingsRepository.recordingFile

    override fun retrieveGreetingFromUri(uriString: String): Result<File> {
        return greetingsRepository.retrieveGreetingFromUri(uriString)
    }

    /**
     * Public removal is a full delete, so saved remote greetings are deleted as well as drafts.
     */
    override suspend fun removeGreeting(
        accountId: String,
        vmBoxId: String,
        candidate: GreetingCandidate
    ): Result<Boolean> =
        removeGreeting(accountId, vmBoxId, candidate, false)

    private suspend fun removeGreeting(
        accountId: String,
        vmBoxId: String,
        candidate: GreetingCandidate,
        onlyDraft: Boolean
    ): Result<Boolean> {
        _updateGreetingsFlow.value = true
        val response = when (candidate) {
            // Placeholder candidates have nothing stored, so removing them just succeeds.
            GreetingCandidate.None -> Result.Success(true)
            GreetingCandidate.GreetingDummyMedia -> Result.Success(true)
            GreetingCandidate.GreetingDummyTts -> Result.Success(true)
            is LocalGreetingCandidate -> {
                // Runs before the file is deleted. If this file was the chosen candidate, chosen
                // falls back to the candidate of the current greeting.
                validateChosenGreeting(candidate)
                candidate.file.delete()
                Result.Success(true)
            }
            is RemoteGreetingCandidate -> {
                removeRemoteGreeting(accountId, vmBoxId, candidate, onlyDraft)
            }
        }
        _updateGreetingsFlow.value = false
        return response
    }

    private suspend fun removeRemoteGreeting(
        accountId: String,
        vmBoxId: String,
        candidate: RemoteGreetingCandidate,
        onlyDraft: Boolean
    ): Result<Boolean> {
        ASLog.d("removeRemoteGreeting $candidate onlyDraft $onlyDraft")

        val response = when (candidate) {
            // Default has no server object to delete.
            RemoteGreetingCandidate.Default -> Result.Success(true)
            is RemoteGreetingCandidate.GreetingDraftTts -> {
                val currentGreeting = _currentGreetingFlow.value
                // A TTS draft is deleted on the server unless it is the current TTS greeting.
                // The draft that is currently assigned is kept.
                if (currentGreeting !is GreetingState.GreetingTts
                    || currentGreeting.greeting.id != candidate.greeting.id
                )
                    removeRemoteGreeting(
                        accountId,
                        candidate.greeting.id
                    ) else Result.Success(true)

            }
            is RemoteGreetingCandidate.GreetingTts,
            is RemoteGreetingCandidate.GreetingUpload,
            is RemoteGreetingCandidate.GreetingRecording -> {
                // onlyDraft is true only on the chooseGreeting path, so switching away from a
                // saved greeting never deletes it.
                if (onlyDraft) Result.Success(true) else {
                    // When the greeting being deleted is the assigned one, the voicemail box is
                    // switched to Default before the delete. If that switch fails, the greeting
                    // is not deleted.
                    val reset = resetCurrentGreeting(accountId, vmBoxId, candidate.greeting.id)
                    if (reset is Result.Failure) reset
                    else removeRemoteGreeting(accountId, candidate.greeting.id)
                }
            }
        }
        // Runs even when the server delete failed, so a removed chosen candidate always falls back
        // to the current greeting.
        validateChosenGreeting(candidate)

        return response
    }

    private suspend fun removeRemoteGreeting(
        accountId: String,
        greetingId: String
    ): Result<Boolean> {
        return greetingsRepository.removeGreeting(accountId, greetingId)
    }

    /**
     * Switches the voicemail box to Default only when the current state's greeting id equals
     * greetingId. Example: with current GreetingTts "g1", deleting "g1" assigns Default first,
     * while deleting "g2" makes no call and returns success. Assigning Default also reloads
     * current and chosen through assignMedia.
     */
    private suspend fun resetCurrentGreeting(
        accountId: String,
        vmBoxId: String,
        greetingId: String
    ): Result<Boolean> {
        ASLog.d("resetCurrentGreeting ${currentGreetingFlow}.value")
        //in case if we need to remove current or default one
        when (currentGreetingFlow.value) {
            is GreetingState.GreetingUpload -> {
                val upload = (currentGreetingFlow.value as GreetingState.GreetingUpload)
                if (upload.greeting.id == greetingId)
                    return assignMedia(
                        accountId,
                        vmBoxId,
                        RemoteGreetingCandidate.Default
                    )
            }

            is GreetingState.GreetingTts -> {
                val tts = (currentGreetingFlow.value as GreetingState.GreetingTts)
                if (tts.greeting.id == greetingId)
                    return assignMedia(
                        accountId,
                        vmBoxId,
                        RemoteGreetingCandidate.Default
                    )
            }
            is GreetingState.GreetingRecording -> {
                val recording = (currentGreetingFlow.value as GreetingState.GreetingRecording)
                if (recording.greeting.id == greetingId)
                    return assignMedia(
                        accountId,
                        vmBoxId,
                        RemoteGreetingCandidate.Default
                    )
            }
            else -> {}
        }
        return Result.Success(true)
    }

    /**
     * Only acts when the given candidate is the chosen one. It then replaces chosen with the
     * candidate derived from the current greeting, which keeps chosen pointing at something that
     * still exists.
     */
    private suspend fun validateChosenGreeting(candidate: GreetingCandidate) {
        if (candidate == _chosenGreetingFlow.value)
            _chosenGreetingFlow.emit(_currentGreetingFlow.value.toCandidate())
    }

    override suspend fun downloadMediaFile(accountId: String, mediaId: String): Result<File> {
        return greetingsRepository.getMediaFile(accountId, mediaId)
    }

    override suspend fun createTts(
        accountId: String,
        vmBoxId: String,
        text: String,
        voice: TtsVoice
    ): Result<GreetingDomainModel> {
        _updateGreetingsFlow.value = true
        // Text and voice are stored before the request, so ttsText and ttsVoice return them even
        // if creation fails.
        preferencesManager.putString("KEY_TTS_VOICE", voice.toString())
        preferencesManager.putString("KEY_TTS_TEXT", text)
        val response = greetingsRepository.createTts(accountId, text, voice)
        if (response is Result.Success) {
            response.data?.let {
                // The new greeting becomes the chosen candidate as a draft and is not yet
                // assigned. The public chooseGreeting removes the previously chosen draft first.
                chooseGreeting(
                    accountId,
                    vmBoxId,
                    RemoteGreetingCandidate.GreetingDraftTts(it)
                )
            }
        }
        _updateGreetingsFlow.value = false
        return response
    }


    /**
     * Empty string when nothing is stored.
     */
    override val ttsText: String
        get() = preferencesManager.getString("KEY_TTS_TEXT").orEmpty()

    override val ttsVoice: TtsVoice
        get() {
        // Compares the stored string with each enum value's toString. A missing or unknown value
        // falls back to FEMALE_EN_US.
        TtsVoice.values().forEach {
            if (it.toString() == preferencesManager.getString(
                    "KEY_TTS_VOICE",
                    TtsVoice.FEMALE_EN_US.toString()
                )
            )
                return it
        }
        return TtsVoice.FEMALE_EN_US
        }

    override suspend fun updateTts(
        accountId: String,
        id: String,
        text: String,
        voice: TtsVoice
    ): Result<GreetingDomainModel> {
        _updateGreetingsFlow.value = true
        val response = greetingsRepository.updateTts(accountId, id, text, voice)
        if (response is Result.Success)
            response.data?.let {
                // Uses the private chooseGreeting, so the previous choice is not removed. The
                // result is a saved GreetingTts rather than a draft, so draft-only removal later
                // keeps it.
                chooseGreeting(
                    RemoteGreetingCandidate.GreetingTts(it)
                )
            }
        _updateGreetingsFlow.value = false
        return response
    }


    override fun getGreetingUrl(accountId: String, greetingId: String): String {
        return greetingsRepository.getGreetingUrl(accountId, greetingId)
    }

    suspend fun uploadDraft(
        accountId: String,
        candidate: LocalGreetingCandidate
    ): Result<RemoteGreetingCandidate.GreetingUpload> {
        // Wraps the uploaded model in a GreetingUpload candidate. A null body becomes
        // IncorrectDataError.
        val response = uploadFile(accountId, candidate.file)
        return when (response) {
            is Result.Success -> {
                if (response.data != null) Result.Success(
                    RemoteGreetingCandidate.GreetingUpload(
                        response.data
                    )
                ) else
                    Result.Failure(Error.IncorrectDataError)
            }
            is Result.Failure -> Result.Failure(response.error)
        }
    }

    /* Assign greeting for provided vmbox id.
    * accountId
    * vmBoxId - id of vmbox
    * if assigning is successful loadCurrentGreeting is called
    * */
    override suspend fun assignCandidate(
        accountId: String,
        vmBoxId: String,
        candidate: GreetingCandidate
    ): Result<Boolean> {
        ASLog.d("assignCandidate $candidate")
        _updateGreetingsFlow.value = true

        // The caller suspends on await until the upload and assignment finish.
        val result = managerIoScope.async {
            when (candidate) {
                is LocalGreetingCandidate -> {
                    // A local file is uploaded and then assigned. The file is deleted later, when
                    // the reload picks the new current greeting and removes the local draft that
                    // was chosen.
                    val response = uploadDraft(accountId, candidate)
                    when (response) {
                        is Result.Success -> {
                            if (response.data != null)
                                assignMedia(accountId, vmBoxId, response.data) else
                                Result.Failure(Error.IncorrectDataError)
                        }
                        is Result.Failure -> Result.Failure(response.error)
                    }
                }
                is RemoteGreetingCandidate -> assignMedia(accountId, vmBoxId, candidate)
                else -> Result.Failure(Error.IncorrectDataError)
            }
        }.await()
        _updateGreetingsFlow.value = false
        return result
    }

    suspend fun assignMedia(
        accountId: String,
        vmBoxId: String,
        candidate: RemoteGreetingCandidate,
    ): Result<Boolean> {
        return when (val response = greetingsRepository.assignGreeting(
            accountId,
            vmBoxId,
            candidate.greeting.id
        )) {
            is Result.Success -> {
                // The reload result is ignored; the caller gets the assignment response.
                loadCurrentGreeting(accountId, vmBoxId)
                response
            }
            is Result.Failure -> {
                ASLog.d("assignMedia error: ${(response.error)}")
                response
            }
        }
    }

    override suspend fun loadCurrentGreeting(accountId: String, vmBoxId: String): Result<Unit> {
        ASLog.d("loadCurrentGreeting")
        return when (val response = greetingsRepository.getCurrentGreeting(accountId, vmBoxId)) {
            is Result.Success -> {
                // A null current greeting means Default. TTS and RECORDING map to their own
                // states, and any other source is treated as an upload.
                val state = if (response.data == null) GreetingState.Default else
                when (response.data.mediaSource) {
                    GreetingSource.TTS -> GreetingState.GreetingTts(response.data)
                    GreetingSource.RECORDING -> GreetingState.GreetingRecording(response.data)
                    else -> GreetingState.GreetingUpload(response.data)
                }
                _currentGreetingFlow.emit(state)
                val candidate = state.toCandidate()
                // Uses the public chooseGreeting, so the previously chosen draft is removed before
                // chosen becomes the current greeting's candidate. Example: after assigning a
                // local file that was chosen, that file is deleted and chosen becomes the
                // candidate for the new current state.
                chooseGreeting(accountId, vmBoxId, candidate)
                Result.Success()
            }
            is Result.Failure -> Result.Failure(response.error)
        }
    }

    /** DO NOT MAKE PUBLIC !!! */
    private suspend fun chooseGreeting(greeting: GreetingCandidate) {
        // Replaces the chosen candidate without removing the old one.
        if (_chosenGreetingFlow.value != greeting)
            _chosenGreetingFlow.emit(greeting)
    }

    override suspend fun chooseGreeting(
        accountId: String,
        vmBoxId: String,
        greeting: GreetingCandidate
    ) {
        ASLog.d("chooseGreeting $greeting")
        // Choosing the same candidate again is a no-op, so the draft being re-chosen is not
        // deleted.
        if (_chosenGreetingFlow.value == greeting) return
        removePreviousGreeting(accountId, vmBoxId, _chosenGreetingFlow.value)
        _chosenGreetingFlow.emit(greeting)
    }

    private suspend fun removePreviousGreeting(
        accountId: String,
        vmBoxId: String,
        value: GreetingCandidate
    ) {
        // Draft-only removal of whatever is currently chosen. Local files and unassigned TTS
        // drafts are deleted, and saved greetings are kept.
        removeGreeting(accountId, vmBoxId, _chosenGreetingFlow.value, true)
    }

    override suspend fun uploadFile(
        accountId: String,
        file: File
    ): Result<GreetingDomainModel> {
        // On a StateFlow, emit simply sets the value, so this behaves like the direct assignments
        // used elsewhere.
        _updateGreetingsFlow.emit(true)
        val response = greetingsRepository.uploadFile(accountId, file)
        _updateGreetingsFlow.emit(false)
        return response
    }

    override fun onCleared() {
        // Cancels any running assignCandidate work but leaves the scope open for later calls.
        managerIoScope.coroutineContext.cancelChildren()
        _currentGreetingFlow.value = GreetingState.NotInitialised
        _updateGreetingsFlow.value = false
        _chosenGreetingFlow.value = GreetingCandidate.None
        // After this, ttsText returns an empty string and ttsVoice returns FEMALE_EN_US.
        preferencesManager.removeKey("KEY_TTS_TEXT")
        preferencesManager.removeKey("KEY_TTS_VOICE")
        nextStartKey = null
        isFullLoaded = false
    }

}
