/*
 * Declares the data operations that voicemail code relies on: fetching voicemail pages, reading
 * and saving boxes locally, fetching boxes remotely, remembering the selected box, moving or
 * deleting messages, and getting transcription details and playback URLs. Most calls are
 * suspending and return Result, so failures come back as values rather than exceptions.
 * isMultipleVmBoxEnabled, the selected-box pair and getVoicemailUrl are plain synchronous calls.
 */
package com.dortevik.android.asl.voicemails.domain

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailFolder
import com.dortevik.android.asl.voicemails.domain.models.VoicemailTranscriptionDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailType

interface VoicemailsRepository {
    fun isMultipleVmBoxEnabled(): Boolean
    /**
     * The result pairs a nullable String, the same type as nextStartKey, with a nullable list.
     * Either part may be absent even on success.
     */
    suspend fun getVoicemails(
        start: Long?,
        end: Long?,
        nextStartKey: String?,
        accountLogin:String,
        vmBoxId: String,
        type: VoicemailType
    ): Result<Pair<String?, List<VoicemailDomainModel>?>>
    /**
     * Returns a plain list, not a Result, so this lookup has no failure value.
     */
    suspend fun getLocalBoxes(
        accountLogin: String,
        accountExtension: String
    ): List<VmBoxesDomainModel>
    /**
     * Works with getLastSelectedBoxId; the getter is nullable, so implementations can report that
     * no id is stored.
     */
    fun saveSelectedBoxId(boxId: String)
    fun getLastSelectedBoxId(): String?
    suspend fun getRemoteBoxes(
        accountId: String,
        ownerId: String
    ): Result<List<VmBoxesDomainModel>>
    /**
     * Keyed only by account id, unlike getRemoteBoxes, which also takes an owner id.
     */
    suspend fun getAllVoicemailsBoxesForAccount(accountId: String): Result<List<VmBoxesDomainModel>>
    /**
     * Saves under login, extension and owner id, while getLocalBoxes reads by login and extension
     * alone.
     */
    suspend fun saveBoxesLocally(
        boxes: List<VmBoxesDomainModel>,
        accountLogin: String,
        extension: String,
        ownerId: String
    )

    /**
     * Separate from moveVoicemailsToFolder, which moves messages to a VoicemailFolder instead of
     * deleting them outright.
     */
    suspend fun deleteCompletely(
        voicemailsIds: List<String>,
        vmBoxId: String,
        accountLogin: String
    ): Result<Unit>
    suspend fun moveVoicemailsToFolder(
        messagesIds: List<String>,
        vmBoxId: String,
        accountLogin: String,
        folder: VoicemailFolder
    ): Result<Unit>

    suspend fun getVoicemailDetails(
        accountLogin: String,
        vmBoxId: String,
        mediaId: String
    ): Result<VoicemailTranscriptionDomainModel>

    /**
     * Builds the URL synchronously, with no Result wrapper.
     */
    fun getVoicemailUrl(
        accountLogin: String,
        vmBoxId: String,
        mediaId: String
    ): String

}
