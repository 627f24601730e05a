/*
 * Coordinates voicemail boxes and the inbox and deleted voicemail lists for an account. A
 * mutex-guarded in-memory cache holds the loaded boxes, and the selected box id is persisted
 * through the repository. Together with an optional date range, that id feeds every call made to
 * the two list controllers. loadBoxes first publishes locally stored boxes when the cache is
 * empty, then fetches remote boxes, works out which cached boxes disappeared, replaces the cache,
 * saves locally and emits box events. Delete, mark heard or unheard, and recover require a
 * selected box and wrap the controller call in UpdatingStarted and UpdatingCompleted events.
 */
package com.dortevik.android.asl.voicemails.domain.manager

import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.voicemails.domain.VoicemailsRepository
import com.dortevik.android.asl.voicemails.domain.manager.controllers.AbsVoicemailsController
import com.dortevik.android.asl.voicemails.domain.manager.controllers.DeletedVoicemailsController
import com.dortevik.android.asl.voicemails.domain.manager.controllers.InboxVoicemailsController
import com.dortevik.android.asl.voicemails.domain.models.BoxesEvents
import com.dortevik.android.asl.voicemails.domain.models.VmBoxType
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import com.dortevik.android.asl.voicemails.domain.models.sortByType
import com.dortevik.android.asl.voicemails.domain.models.VoicemailAction
import com.dortevik.android.asl.voicemails.domain.models.VoicemailDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailTranscriptionDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailType
import com.dortevik.android.asl.voicemails.domain.models.VoicemailsListState
import com.dortevik.android.asl.voicemails.domain.models.VoicemailsListUpdateEvents

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class VoicemailsManagerImpl(
    private val inboxVoicemailsController: InboxVoicemailsController,
    private val deletedVoicemailsController: DeletedVoicemailsController,
    private val repository: VoicemailsRepository
) : IManager, VoicemailsManager {

    companion object {
        /**
         * Prefixed to a box number in getPersonalVoicemailBoxPhoneNumberWithTwoStars, so box
         * number 500 yields "**500".
         */
        const val TWO_STARS = "**"
    }

    /**
     * A null value means no range, and either bound may also be null on its own; the bounds are
     * passed as start and end to the controllers' refresh and loadNext, and reset by
     * clearVoicemails and onCleared.
     */
    private var dateRange: Pair<Long?, Long?>? = null
    private val boxesCacheMutex = Mutex()
    /**
     * Holds copies of the last loaded boxes; selectBox and getSelectedBox only find boxes present
     * here, so both return null until loadBoxes has filled it.
     */
    private val vmBoxes = mutableListOf<VmBoxesDomainModel>()
    /**
     * One replayed event with DROP_OLDEST means a late collector still receives the latest boxes
     * state, and emit never suspends. The extra slot lets a collector that is behind still get
     * both events of a pair (BoxesWereRemoved, then NewBoxes); a longer burst keeps the newest two.
     */
    private val _voicemailsBoxesEvents =
        MutableSharedFlow<BoxesEvents>(
            replay = 1,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    /**
     * Has no replay and no buffer, so an event emitted with no collector is lost, and while
     * collectors exist, emit suspends until each has received it.
     */
    private val _voicemailsListUpdateEvents = MutableSharedFlow<VoicemailsListUpdateEvents>()
    /**
     * Updated only by a successful getAllVmBoxesForAccount and emptied by clearVoicemails.
     */
    private val _allVmBoxesState = MutableStateFlow<List<VmBoxesDomainModel>>(emptyList())
    /**
     * Read from the repository once at construction, then kept in step with the repository by
     * updateSelectedBoxId.
     */
    private var selectedBoxId: String? = repository.getLastSelectedBoxId()

    /**
     * Exposes a read-only view so callers cannot emit box events themselves.
     */
    override val voicemailsBoxesEvents: SharedFlow<BoxesEvents>
        get() = _voicemailsBoxesEvents.asSharedFlow()

    override val voicemailsListUpdateEvents: Flow<VoicemailsListUpdateEvents>
        get() = _voicemailsListUpdateEvents

    override val allVmBoxesState: StateFlow<List<VmBoxesDomainModel>>
        get() = _allVmBoxesState

    override suspend fun dateRangeChanged(start: Long?, end: Long?) {
        dateRange = Pair(start, end)
    }

    /**
     * The when is exhaustive over VoicemailType, so each type maps to exactly one controller's
     * state.
     */
    override fun getVoicemailListState(type: VoicemailType): Flow<VoicemailsListState> = when (type) {
        VoicemailType.Inbox -> inboxVoicemailsController.voicemailsState
        VoicemailType.Deleted -> deletedVoicemailsController.voicemailsState
    }

    private suspend fun getBoxFromCache(boxId: String) = boxesCacheMutex.withLock {
        vmBoxes.findByBoxId(boxId)
    }

    /**
     * Replaces the whole cache rather than merging, and stores copy() of each box so the cache
     * holds its own instances rather than those of the list passed in.
     */
    private suspend fun putBoxesInCache(newBoxes: List<VmBoxesDomainModel>) {
        boxesCacheMutex.withLock {
            vmBoxes.clear()
            vmBoxes.addAll(newBoxes.map { it.copy() })
        }
    }

    /**
     * A null or empty id matches nothing, and with duplicate ids the first box wins.
     */
    private fun List<VmBoxesDomainModel>.findByBoxId(boxId: String?) =
        if (boxId.isNullOrEmpty()) null else firstOrNull { it.vmBoxId == boxId }

    /**
     * The selection changes and is persisted only when the box is cached; an unknown id returns
     * null and keeps the previous selection.
     */
    override suspend fun selectBox(boxId: String): VmBoxesDomainModel? = getBoxFromCache(boxId)?.also { updateSelectedBoxId(boxId) }

    /**
     * Returns null when nothing is selected or when the selected id is not in the cache, for
     * example before loadBoxes has run.
     */
    override suspend fun getSelectedBox() = selectedBoxId?.let { getBoxFromCache(it) }

    override suspend fun loadBoxes(
        accountLogin: String,
        extension: String,
        accountId: String,
        ownerId: String
    ): Result<List<VmBoxesDomainModel>> {
        // Local working copy of the selection; it may be replaced below, while selectBoxIdFrom
        // also updates the field and the stored id.
        var currentSelectedBoxId = selectedBoxId
        // Only on a first load are local boxes published, so collectors get boxes before the
        // network answers; their selected box is null if the saved id is not among them.
        if (vmBoxes.isEmpty()) {
            repository.getLocalBoxes(accountLogin, extension).also { localBoxes ->
                putBoxesInCache(localBoxes)
                val selectedBox = localBoxes.findByBoxId(currentSelectedBoxId)
                _voicemailsBoxesEvents.emit(BoxesEvents.NewBoxes(localBoxes, selectedBox))
            }
        }

        // Failures pass through untouched, with no cache change or event; success with null or
        // empty data is turned into IncorrectDataError.
        return repository.getRemoteBoxes(accountId = accountId, ownerId = ownerId).also { result ->
            if (result is Result.Success) {
                val sortedBoxes = result.data?.sortByType()
                if (sortedBoxes.isNullOrEmpty()) {
                    return Result.Failure(Error.IncorrectDataError)
                }
                // Must run before putBoxesInCache, which overwrites the cache it compares against.
                // With cached A, B, C and remote A, C, the result is [B].
                val removedBoxes = getRemovedBoxes(sortedBoxes)
                putBoxesInCache(sortedBoxes)
                repository.saveBoxesLocally(sortedBoxes, accountLogin, extension, ownerId)
                // With no prior selection, the first sorted box is selected and persisted.
                if (currentSelectedBoxId.isNullOrEmpty()) {
                    currentSelectedBoxId = selectBoxIdFrom(sortedBoxes)
                }
                if (removedBoxes.isNotEmpty()) {
                    // the selected box is gone, fall back to the first one
                    if (sortedBoxes.findByBoxId(currentSelectedBoxId) == null) {
                        currentSelectedBoxId = selectBoxIdFrom(sortedBoxes)
                    }
                    // BoxesWereRemoved is sent only when the chosen id is found; the events buffer
                    // keeps it together with the NewBoxes that follows.
                    sortedBoxes.findByBoxId(currentSelectedBoxId)?.also { selectedBox ->
                        _voicemailsBoxesEvents.emit(BoxesEvents.BoxesWereRemoved(sortedBoxes, selectedBox, removedBoxes))
                    }
                }
                // Sent on every successful load. The selected box can be null, e.g. when the cache
                // was empty, nothing counted as removed and the saved id is absent remotely.
                _voicemailsBoxesEvents.emit(BoxesEvents.NewBoxes(sortedBoxes, sortedBoxes.findByBoxId(currentSelectedBoxId)))
            }
        }
    }

    /**
     * Collects copies of cached boxes whose id no longer appears in newBoxes, reading the cache
     * under the lock.
     */
    private suspend fun getRemovedBoxes(newBoxes: List<VmBoxesDomainModel>) = buildList {
        boxesCacheMutex.withLock {
            vmBoxes.forEach {
                if (newBoxes.findByBoxId(it.vmBoxId) == null) {
                    add(it.copy())
                }
            }
        }
    }

    /**
     * Calls first(), so the list must be non-empty; loadBoxes calls it only after its
     * isNullOrEmpty check. It also persists the new selection.
     */
    private fun selectBoxIdFrom(boxes: List<VmBoxesDomainModel>): String {
        val newBoxIdToSelect = boxes.first().vmBoxId
        updateSelectedBoxId(newBoxIdToSelect)
        return newBoxIdToSelect
    }

    /**
     * Reads straight from the repository, bypassing the in-memory cache.
     */
    override suspend fun getLocalVmBoxes(accountLogin: String, accountExtension: String): List<VmBoxesDomainModel> {
        return repository.getLocalBoxes(accountLogin = accountLogin, accountExtension = accountExtension)
    }

    /**
     * A null id is saved as an empty string; loadBoxes treats an empty id like no selection
     * through isNullOrEmpty.
     */
    private fun updateSelectedBoxId(boxId: String?) {
        this.selectedBoxId = boxId
        repository.saveSelectedBoxId(boxId.orEmpty())
    }

    /**
     * The deleted list is refreshed only after the inbox refresh succeeds, and the deleted list's
     * result is returned; both use the current date range.
     */
    override suspend fun refreshVoicemails(accountLogin: String): Result<Unit> {
        val selectedId = selectedBoxId ?: return Result.Failure(Error.GenericError)

        var result: Result<Unit> = inboxVoicemailsController.refreshVoicemails(
            boxId = selectedId,
            accountLogin = accountLogin,
            start = dateRange?.first,
            end = dateRange?.second
        )

        if (result is Result.Failure) {
            return result
        }

        result = deletedVoicemailsController.refreshVoicemails(
            boxId = selectedId,
            accountLogin = accountLogin,
            start = dateRange?.first,
            end = dateRange?.second
        )
        return result
    }

    private fun getVoicemailsController(type: VoicemailType): AbsVoicemailsController = when (type) {
        VoicemailType.Inbox -> inboxVoicemailsController
        VoicemailType.Deleted -> deletedVoicemailsController
    }

    /**
     * Loads the next page of one list for the selected box within the current date range.
     */
    override suspend fun loadNextVoicemails(accountLogin: String, type: VoicemailType): Result<Unit> {
        val selectedId = selectedBoxId ?: return Result.Failure(Error.GenericError)
        val controller = getVoicemailsController(type)
        return controller.loadNext(
            boxId = selectedId,
            accountLogin = accountLogin,
            start = dateRange?.first,
            end = dateRange?.second
        )
    }

    /**
     * Without a selected box this returns GenericError before any event; otherwise
     * UpdatingCompleted follows even when the controller fails, carrying a success flag.
     */
    override suspend fun delete(voicemailsIds: List<String>, accountLogin: String, type: VoicemailType): Result<Unit> {
        val selectedId = selectedBoxId ?: return Result.Failure(Error.GenericError)
        _voicemailsListUpdateEvents.emit(VoicemailsListUpdateEvents.UpdatingStarted)
        val result = getVoicemailsController(type).delete(voicemailsIds, selectedId, accountLogin)
        _voicemailsListUpdateEvents.emit(
            VoicemailsListUpdateEvents.UpdatingCompleted(voicemailsIds, VoicemailAction.DELETE, result is Result.Success)
        )
        return result
    }

    /**
     * Only emits on the boxes flow; because that flow replays one event, a late collector may
     * still receive this request.
     */
    override suspend fun prepareForDelete(voicemailsIds: List<String>) {
        _voicemailsBoxesEvents.emit(BoxesEvents.PrepareForDelete(voicemailsIds))
    }

    override suspend fun undoDelete() {
        _voicemailsBoxesEvents.emit(BoxesEvents.UndoDelete)
    }

    override suspend fun markAsHeardUnheard(markAsHeard: Boolean, voicemailsIds: List<String>, accountLogin: String): Result<Unit> {
        val selectedId = selectedBoxId ?: return Result.Failure(Error.GenericError)
        _voicemailsListUpdateEvents.emit(VoicemailsListUpdateEvents.UpdatingStarted)
        // Heard state is always changed through the inbox controller, whichever list holds the
        // ids.
        val controller = inboxVoicemailsController
        val result = if (markAsHeard) {
            controller.markAsHeard(voicemailsIds, selectedId, accountLogin)
        } else {
            controller.markAsUnHeard(voicemailsIds, selectedId, accountLogin)
        }
        _voicemailsListUpdateEvents.emit(
            VoicemailsListUpdateEvents.UpdatingCompleted(
                voicemailsIds,
                if (markAsHeard) VoicemailAction.MARK_HEARD else VoicemailAction.MARK_UNHEARD,
                result is Result.Success
            )
        )
        return result
    }

    override suspend fun recover(voicemailsIds: List<String>, accountLogin: String): Result<Unit> {
        val selectedId = selectedBoxId ?: return Result.Failure(Error.GenericError)
        _voicemailsListUpdateEvents.emit(VoicemailsListUpdateEvents.UpdatingStarted)
        // Recovery is always done through the deleted controller.
        val result = deletedVoicemailsController.recover(voicemailsIds, selectedId, accountLogin)
        _voicemailsListUpdateEvents.emit(
            VoicemailsListUpdateEvents.UpdatingCompleted(voicemailsIds, VoicemailAction.RECOVER, result is Result.Success)
        )
        return result
    }

    /**
     * The inbox is searched first; the deleted list is searched only when the inbox has no match.
     */
    override fun getVoicemail(voicemailId: String): VoicemailDomainModel? = inboxVoicemailsController.findVoicemail(voicemailId)
        ?: deletedVoicemailsController.findVoicemail(voicemailId)

    override suspend fun getVoicemailDetails(accountLogin: String, vmBoxId: String, mediaId: String): Result<VoicemailTranscriptionDomainModel> =
        repository.getVoicemailDetails(accountLogin, vmBoxId, mediaId)

    override fun getVoicemailUrl(accountLogin: String, vmBoxId: String, mediaId: String): String =
        repository.getVoicemailUrl(accountLogin, vmBoxId, mediaId)

    override val isMultipleVmBoxEnabled: Boolean
        get() = repository.isMultipleVmBoxEnabled()

    /**
     * Looks up boxes from local storage, not the cache, and returns null when no box has that id.
     */
    override suspend fun getPersonalVoicemailBoxPhoneNumberWithTwoStars(
        voicemailBoxId: String,
        accountLogin: String,
        accountExtension: String
    ): String? = getLocalVmBoxes(accountLogin, accountExtension).find { it.vmBoxId == voicemailBoxId }?.let {
        "$TWO_STARS${it.vmBoxNumber}"
    }

    /**
     * Returns the first box of type PERSONAL in local storage, or null.
     */
    override suspend fun getPersonalVoicemailBox(accountLogin: String, accountExtension: String): VmBoxesDomainModel? =
        getLocalVmBoxes(accountLogin, accountExtension).find { it.boxType == VmBoxType.PERSONAL }

    /**
     * A failure is rewrapped with the same error. On success the state gets an empty list in place
     * of null data, while the returned Success keeps the original data, which may be null.
     */
    override suspend fun getAllVmBoxesForAccount(accountId: String): Result<List<VmBoxesDomainModel>> =
        when (val result = repository.getAllVoicemailsBoxesForAccount(accountId)) {
            is Result.Failure -> Result.Failure(result.error)
            is Result.Success -> {
                _allVmBoxesState.value = result.data ?: emptyList()
                Result.Success(result.data)
            }
        }

    /**
     * Reset controllers.
     */
    override fun clearVoicemails() {
        // Leaves the box cache and the selected id as they are; onCleared also clears those.
        inboxVoicemailsController.clear()
        deletedVoicemailsController.clear()
        _allVmBoxesState.value = emptyList()
        dateRange = null
    }

    override fun onCleared() {
        dateRange = null
        vmBoxes.clear()
        // Also persists an empty id, so the stored selection is erased and not only the in-memory
        // one.
        updateSelectedBoxId(null)
        clearVoicemails()
    }
}
