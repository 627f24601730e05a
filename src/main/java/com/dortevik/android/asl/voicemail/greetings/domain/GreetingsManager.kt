/*
 * Domain contract for greetings. It exposes the current greeting state, the chosen candidate and
 * an update signal as flows. It also offers suspend operations to load, create, download, assign,
 * upload, update and remove greetings, returning the project Result type.
 */
package com.dortevik.android.asl.voicemail.greetings.domain

import com.dortevik.android.asl.errorhandling.domain.Result
import java.io.File
import kotlinx.coroutines.flow.Flow

interface GreetingsManager {

    val currentGreetingFlow: Flow<GreetingState>

    val chosenGreetingFlow: Flow<GreetingCandidate>

    val updateGreetingsFlow: Flow<Boolean>

    val recordingFile: File

    val ttsText: String

    val ttsVoice: TtsVoice

    suspend fun loadCurrentGreeting(accountId: String, vmBoxId: String): Result<Unit>

    suspend fun createTts(
        accountId: String,
        vmBoxId: String,
        text: String,
        voice: TtsVoice
    ): Result<GreetingDomainModel>

    suspend fun downloadMediaFile(accountId: String, mediaId: String): Result<File>

    /**
     * Unlike the repository, which pages by a String start key, this returns a Boolean alongside
     * the list.
     */
    suspend fun loadNextGreetings(
        accountId: String,
        ownerId: String
    ): Result<Pair<Boolean, List<GreetingDomainModel>>>

    suspend fun refreshGreetings(
        accountId: String,
        ownerId: String
    ): Result<Pair<Boolean, List<GreetingDomainModel>>>

    suspend fun chooseGreeting(accountId: String, vmBoxId: String, greeting: GreetingCandidate)

    suspend fun assignCandidate(
        accountId: String,
        vmBoxId: String,
        candidate: GreetingCandidate
    ): Result<Boolean>

    fun getGreetingUrl(accountId: String, greetingId: String): String

    /**
     * Not a suspend function, so the caller gets the file or an error without suspending.
     */
    fun retrieveGreetingFromUri(uriString: String): Result<File>

    suspend fun removeGreeting(
        accountId: String,
        vmBoxId: String,
        candidate: GreetingCandidate
    ): Result<Boolean>

    suspend fun uploadFile(accountId: String, file: File): Result<GreetingDomainModel>

    /**
     * Identifies an existing greeting by id, whereas createTts takes a vmBoxId instead.
     */
    suspend fun updateTts(
        accountId: String,
        id: String,
        text: String,
        voice: TtsVoice
    ): Result<GreetingDomainModel>
}
