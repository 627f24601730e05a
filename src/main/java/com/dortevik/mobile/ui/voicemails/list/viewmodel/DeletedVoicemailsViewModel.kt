/*
 * Runs the list of deleted voicemails. Swipes and the recover button recover voicemails through
 * the interactor, and deletion happens in two steps. Staging hides the chosen items from the view
 * state at once and keeps a copy of the full list and the pending ids. Confirming then deletes
 * those ids on the IO dispatcher, while undo puts the kept list back. PrepareForDelete events
 * collected in init also start staging.
 */
package com.dortevik.mobile.ui.voicemails.list.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.voicemails.domain.models.BoxesEvents
import com.dortevik.android.asl.voicemails.domain.models.VoicemailType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeletedVoicemailsViewModel : BaseVoicemailsViewModel() {

    /**
     * Ids hidden from the list but not yet deleted. Confirm or undo clears them.
     */
    private var prepareListForDelete: List<String> = emptyList()
    /**
     * Copy of the list taken before items were hidden. undoDelete puts it back.
     */
    private var originalList: List<VoicemailVO> = emptyList()

    init {
        viewModelScope.launch {
            interactor.getVoicemailsBoxesEvents().collect { event ->
                when (event) {
                    is BoxesEvents.BoxesWereRemoved, is BoxesEvents.NewBoxes, BoxesEvents.UndoDelete -> Unit
                    is BoxesEvents.PrepareForDelete -> temporaryRemoveItems(event.vmIds)
                    else -> Unit
                }
            }
        }
    }

    override val type: VoicemailType
        get() = VoicemailType.Deleted

    override fun onSwipingLeftCompleted(voicemailVO: VoicemailVO) {
        // A left swipe does not delete here. It only asks the view to warn that this deletion
        // cannot be undone.
        setViewEffect(VoicemailsViewEffect.NotifyUserAboutNotRecoverableDeleting(voicemailVO))
    }

    override fun onSwipingRightCompleted(voicemailVO: VoicemailVO) = recoverVoicemails(listOf(voicemailVO.voicemailId))

    internal fun temporaryRemoveItems(listIdForDelete: List<String>) {
        // The copy must be taken before viewState is replaced, or undo would bring back the
        // already filtered list.
        originalList = viewState.vmList.map { it.copy() }.toMutableList()
        viewState = viewState.copy(
            vmList = getListAfterRemoved(listIdForDelete),
            bottomProgressVisible = false
        )
        prepareListForDelete = listIdForDelete
        setViewEffect(VoicemailsViewEffect.NotifyDeleteVoicemails(listIdForDelete))
    }

    private fun recoverVoicemails(voicemailIds: List<String>) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { interactor.recover(voicemailIds) }

            // Any result other than Failure counts as a successful recovery.
            when (result) {
                is Result.Failure ->
                    setViewEffect(VoicemailsViewEffect.UpdatingError)
                else ->
                    setViewEffect(VoicemailsViewEffect.NotifyRecoverSuccessful)
            }
        }
    }

    fun recoverClicked() = recoverVoicemails(viewState.vmList.getSelectedIds())

    fun deletingVoicemailsConfirmed(voicemailIds: List<String>) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                interactor.delete(VoicemailType.Deleted, voicemailIds)
            }

            when (result) {
                is Result.Failure -> {
                    setViewEffect(VoicemailsViewEffect.UpdatingError)
                    // When the permanent delete fails, the hidden items are shown again.
                    undoDelete()
                }
                else -> {
                }
            }

            // Runs after the delete call returns, whatever its result.
            viewState = viewState.copy(
                vmList = viewState.vmList,
                bottomProgressVisible = true
            )
        }

        // Runs at once, before the launched delete has finished.
        prepareListForDelete = emptyList()
    }

    fun prepareForDelete(listIdForDelete: List<String>) = temporaryRemoveItems(listIdForDelete)

    private fun getListAfterRemoved(listIdForDelete: List<String>) =
        viewState.vmList.map { it.copy() }
            .toMutableList()
            .also { list ->
                val forRemove = listIdForDelete.mapNotNull { id -> list.firstOrNull { it.voicemailId == id } }
                list.removeAll(forRemove)
            }

    fun deletePreparedVoicemailList() {
        // With no staged ids, nothing is sent to the interactor, but the progress flag is still
        // set.
        if (prepareListForDelete.isNotEmpty()) {
            deletingVoicemailsConfirmed(prepareListForDelete)
        }
        viewState = viewState.copy(
            vmList = viewState.vmList,
            bottomProgressVisible = true,
        )
        prepareListForDelete = emptyList()
    }

    fun undoDelete() {
        // The interactor's undo runs in the background while the view state is put back right
        // away.
        viewModelScope.launch(Dispatchers.IO) {
            interactor.undoDelete()
        }
        viewState = viewState.copy(
            vmList = originalList,
            bottomProgressVisible = true
        )
        originalList = emptyList()
        prepareListForDelete = emptyList()
    }
}
