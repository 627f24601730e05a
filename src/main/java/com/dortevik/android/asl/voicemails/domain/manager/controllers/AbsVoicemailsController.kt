/*
 * Keeps one paged voicemail list for a single VoicemailType, fetched from the repository and
 * published through voicemailsState. refreshVoicemails replaces the list with the first page and
 * stores the next-page cursor, and loadNext then appends later pages using that cursor until a
 * null or empty key marks the box fully loaded. Each fetched voicemail gets a contact lookup
 * before it is emitted. Delete and clear edit the same state and cursor.
 */
package com.dortevik.android.asl.voicemails.domain.manager.controllers

import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.FinderType
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.voicemails.domain.VoicemailsRepository
import com.dortevik.android.asl.voicemails.domain.models.VoicemailDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailType
import com.dortevik.android.asl.voicemails.domain.models.VoicemailsListState

import kotlinx.coroutines.flow.MutableStateFlow

abstract class AbsVoicemailsController(
    private val repository: VoicemailsRepository,
) {

    abstract val type: VoicemailType

    /**
     * Starts empty and not fully loaded; each emit replaces the whole list, so collectors always
     * get a complete snapshot together with the fully-loaded flag.
     */
    val voicemailsState = MutableStateFlow(VoicemailsListState(emptyList(), false))

    /**
     * Start key of the next page as returned by the repository; it is null before any load and
     * after clear, so a loadNext in that state asks for the first page.
     */
    private var nextStartKey: String? = null

    /**
     * Once true, loadNext returns success without calling the repository; only a new refresh or
     * clear sets it back to false.
     */
    private var isBoxFullLoaded: Boolean = false

    private val contactsFinder = ContactsFinderFactory.create(FinderType.VOICEMAILS)

    protected abstract suspend fun makeDeleting(voicemailsIds: List<String>, vmBoxId: String, accountLogin: String) : Result<Unit>

    suspend fun refreshVoicemails(boxId: String, accountLogin: String, start: Long?, end: Long?): Result<Unit> {
        // A refresh always requests the first page, whatever was paged in before. The cursor and
        // flag are reset only once the new first page has arrived.
        val response = repository.getVoicemails(start, end, null, accountLogin, boxId, type)
        when (response) {
            is Result.Failure -> return Result.Failure(response.error)
            is Result.Success -> {
                // A success carrying no data is reported as IncorrectDataError, and the cursor,
                // flag and list stay as they were.
                val data = response.data ?: return Result.Failure(Error.IncorrectDataError)
                nextStartKey = data.first
                isBoxFullLoaded = false
                val loadedVoicemails = data.second
                // A null key and an empty key both mean there is no further page, so a response of
                // ("", list) marks the box full right after the first page.
                if (nextStartKey.isNullOrEmpty()) {
                    isBoxFullLoaded = true
                }
                val voicemailsWithContactData = addContactDataTo(loadedVoicemails ?: emptyList())
                voicemailsState.emit(VoicemailsListState(voicemailsWithContactData, isBoxFullLoaded))
            }
        }

        return Result.Success()
    }

    private suspend fun addContactDataTo(voicemails: List<VoicemailDomainModel>): List<VoicemailDomainModel> {

        return voicemails.map { voicemail ->
            val contact = contactsFinder.find(voicemail.remoteNumber, voicemail.remoteName)
            voicemail.copy(contact = contact)
        }
    }

    suspend fun loadNext(boxId: String, accountLogin: String, start: Long?, end: Long?): Result<Unit> {

        if (isBoxFullLoaded) {
            return Result.Success()
        }

        // Start and end are forwarded unchanged, while the cursor stored by the previous page
        // selects where this page begins.
        val response = repository.getVoicemails(start, end, nextStartKey, accountLogin, boxId, type)
        when (response) {
            is Result.Failure -> return Result.Failure(response.error)
            is Result.Success -> {
                val data = response.data ?: return Result.Failure(Error.IncorrectDataError)
                nextStartKey = data.first
                val loadedVoicemails = data.second
                if (nextStartKey.isNullOrEmpty()) {
                    isBoxFullLoaded = true
                }

                val currentVoicemails = voicemailsState.value.voicemails
                val voicemailsWithContactData = addContactDataTo(loadedVoicemails ?: emptyList())
                // The new page goes after the entries already shown, and nothing is deduplicated,
                // so an id present in both lists appears twice.
                val updatedVoicemails = currentVoicemails + voicemailsWithContactData

                voicemailsState.emit(VoicemailsListState(updatedVoicemails, isBoxFullLoaded))
            }
        }

        return Result.Success()
    }

    suspend fun delete(voicemailsIds: List<String>, vmBoxId: String, accountLogin: String): Result<Unit> {

        val result = makeDeleting(voicemailsIds, vmBoxId, accountLogin)
        // The local list changes only after the subclass deletion succeeded; on failure the state
        // is left as it was and the failure is returned.
        if (result is Result.Success) {
            removeFromCurrentState(voicemailsIds)
        }

        return result
    }

    fun findVoicemail(voicemailId: String): VoicemailDomainModel? {
        // Returns a copy of the first match in the current list, or null when that id is not
        // loaded.
        return voicemailsState.value.voicemails.find { it.voicemailId == voicemailId }?.copy()
    }

    private suspend fun removeFromCurrentState(idsToRemove: List<String>) {

        // Drops each entry whose id is in idsToRemove, ignores ids that are not loaded, and keeps
        // the current fully-loaded flag.
        val updatedVoicemails = voicemailsState.value.voicemails.toMutableList().filter { !idsToRemove.contains(it.voicemailId) }
        voicemailsState.emit(VoicemailsListState(updatedVoicemails, isBoxFullLoaded))
    }

    /**
     * Resets to the initial state without suspending, so the next loadNext fetches from the first
     * page again.
     */
    fun clear() {

        isBoxFullLoaded = false
        nextStartKey = null
        voicemailsState.value = VoicemailsListState(emptyList(), false)
    }
}
