/*
 * Data-layer contract that works with server ids. Greetings are fetched in pages by a start key,
 * and media are assigned to a vm box by media id. Files can be uploaded or read from a URI string.
 */
package com.dortevik.android.asl.voicemail.greetings.domain

import com.dortevik.android.asl.errorhandling.domain.Result
import java.io.File

interface GreetingsRepository {

    val recordingFile: File

    suspend fun getCurrentGreeting(accountId: String, vmBoxId: String): Result<GreetingDomainModel>

    suspend fun createTts(
        accountId: String,
        text: String,
        voice: TtsVoice
    ): Result<GreetingDomainModel>

    suspend fun getMediaFile(accountId: String, mediaId: String): Result<File>

    /**
     * Paged call: it takes an optional start key and returns a String key alongside the greetings.
     */
    suspend fun getGreetings(
        accountId: String,
        ownerId: String,
        nextStartKey: String?
    ): Result<Pair<String, List<GreetingDomainModel>>>

    /**
     * Takes a mediaId, whereas the manager's assignCandidate takes a GreetingCandidate.
     */
    suspend fun assignGreeting(
        accountId: String,
        vmBoxId: String,
        mediaId: String
    ): Result<Boolean>

    fun getGreetingUrl(accountId: String, greetingId: String): String

    fun retrieveGreetingFromUri(uriString: String): Result<File>

    suspend fun removeGreeting(
        accountId: String,
        greetingId: String
    ): Result<Boolean>

    suspend fun uploadFile(accountId: String, file: File): Result<GreetingDomainModel>

    suspend fun updateTts(
        accountId: String,
        greetingId: String,
        text: String,
        voice: TtsVoice
    ): Result<GreetingDomainModel>
}
