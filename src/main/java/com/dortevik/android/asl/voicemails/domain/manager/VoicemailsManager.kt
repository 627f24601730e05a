package com.dortevik.android.asl.voicemails.domain.manager

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.voicemails.domain.models.BoxesEvents
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailTranscriptionDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailType
import com.dortevik.android.asl.voicemails.domain.models.VoicemailsListState
import com.dortevik.android.asl.voicemails.domain.models.VoicemailsListUpdateEvents

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Contract for voicemail boxes and lists. Operations that take no box id act on the box chosen by
 * [selectBox].
 */
interface VoicemailsManager {

    /**
     * This property is responsible for defining whether manager should manage boxes for current user
     */
    val isMultipleVmBoxEnabled : Boolean

    /**
     * Observe all vm boxes
     */
    val allVmBoxesState: StateFlow<List<VmBoxesDomainModel>>

    /**
     * Observe vm boxes events
     */
    val voicemailsBoxesEvents: Flow<BoxesEvents>

    /**
     * Observe events related to voicemails list
     */
    val voicemailsListUpdateEvents: Flow<VoicemailsListUpdateEvents>

    /**
     * Observe voicemail list state
     */
    fun getVoicemailListState(type: VoicemailType): Flow<VoicemailsListState>

    /**
     * Load boxes for specified account
     */
    suspend fun loadBoxes(accountLogin: String, extension: String, accountId: String, ownerId: String): Result<List<VmBoxesDomainModel>>

    /**
     * Get personal voicemail box
     */
    suspend fun getPersonalVoicemailBox(accountLogin: String, accountExtension: String): VmBoxesDomainModel?

    /**
     * Get all voicemail boxes available for given account
     */
    suspend fun getAllVmBoxesForAccount(accountId: String): Result<List<VmBoxesDomainModel>>

    /**
     * Refresh voicemails for current selected box with current selected type and given filters of date if they were
     * specified
     */
    suspend fun refreshVoicemails(accountLogin: String): Result<Unit>

    /**
     * Prepare voicemails with given [voicemailsIds] to delete
     */
    suspend fun prepareForDelete(voicemailsIds: List<String>)

    /**
     * Loads the next page of voicemails of the given [type] and adds it to that type's list state.
     */
    suspend fun loadNextVoicemails(accountLogin: String, type: VoicemailType): Result<Unit>

    /**
     * Deletes the voicemails with [voicemailsIds] from the list of the given [type].
     */
    suspend fun delete(voicemailsIds: List<String>, accountLogin: String, type: VoicemailType) : Result<Unit>

    suspend fun recover(voicemailsIds: List<String>, accountLogin: String): Result<Unit>

    suspend fun getVoicemailDetails(accountLogin: String, vmBoxId: String, mediaId: String): Result<VoicemailTranscriptionDomainModel>

    /**
     * Sets the date filter used by later loads. Either bound may be null.
     */
    suspend fun dateRangeChanged(start: Long?, end: Long?)

    /**
     * Select vm box for future operations.
     */
    suspend fun selectBox(boxId: String): VmBoxesDomainModel?

    /**
     * Returns the box last chosen by [selectBox].
     */
    suspend fun getSelectedBox(): VmBoxesDomainModel?

    /**
     * Change unread status for voicemails with given [voicemailsIds]
     */
    suspend fun markAsHeardUnheard(markAsHeard: Boolean, voicemailsIds: List<String>, accountLogin: String): Result<Unit>

    /**
     * Builds a phone number string for the box with [voicemailBoxId].
     */
    suspend fun getPersonalVoicemailBoxPhoneNumberWithTwoStars(
        voicemailBoxId: String,
        accountLogin: String,
        accountExtension: String): String?

    /**
     * Looks up an already loaded voicemail. Callers must handle null when none matches
     * [voicemailId].
     */
    fun getVoicemail(voicemailId: String): VoicemailDomainModel?

    fun getVoicemailUrl(accountLogin: String, vmBoxId: String, mediaId: String): String

    /**
     * Reverts the latest delete prepared by [prepareForDelete].
     */
    suspend fun undoDelete()

    suspend fun getLocalVmBoxes(accountLogin: String, accountExtension: String): List<VmBoxesDomainModel>

    /**
     * Not suspending, so it can be called outside a coroutine.
     */
    fun clearVoicemails()
}
