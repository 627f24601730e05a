/*
 * Drives a voicemail-box list screen by turning the interactor's flows into view state and one-off
 * effects. On creation it seeds an empty state, then subscribes to box events and list-update
 * events. Box changes, box selection, date-range changes and refreshes all lead into loadBoxes and
 * loadVoicemails. loadVoicemails keeps at most one load job, cancelling the earlier one, and runs
 * the interactor refresh on a one-at-a-time IO dispatcher. isRefreshVisible is shown around each
 * load, while isEnableSwipeAndRefresh is switched off during a pending delete and back on when
 * boxes change, the delete is undone or an update fails.
 */
package com.dortevik.mobile.ui.voicemails.list.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.voicemails.domain.VoicemailsBoxesInteractor
import com.dortevik.android.asl.voicemails.domain.models.BoxesEvents
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailsListUpdateEvents
import com.dortevik.mobile.ui.recording.recordinglist.DateRange
import com.dortevik.mobile.ui.recording.recordinglist.DateRange.Companion.isTheSame
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BoxesVoicemailsViewModel : BaseViewModel<BoxesVoicemailsViewState>() {

    /**
     * Holds the most recent loadVoicemails job so that a newer load can cancel one still running.
     */
    private var loadVoicemailsJob: Job? = null
    internal val interactor = VoicemailsBoxesInteractor()

    // limitedDispatcher guarantees that only one thread performs the voicemails refresh at a time
    private val limitedDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * The setter stores the range and reloads only when isTheSame reports a difference, so picking
     * an equal range again changes nothing.
     */
    private var dateRange: DateRange = DateRange.EmptyDateRange()
        set(value) {
            if (!field.isTheSame(value)) {
                field = value
                onNewDateRange(value)
            }
        }

    init {
        // dateRange is already initialised above, so the first state shows the text of the empty
        // range.
        viewState = BoxesVoicemailsViewState(
            vmBoxes = listOf(),
            selectedBox = null,
            isRefreshVisible = false,
            dateRange = dateRange.convertToText(),
            isEnableSwipeAndRefresh = true
        )
        // Subscriptions start only after viewState is set, because every handler builds on
        // viewState.copy.
        subscribeOnBoxesEvents()
        subscribeOnUpdatingEvents()
    }

    private fun subscribeOnBoxesEvents() {
        viewModelScope.launch {
            interactor.getVoicemailsBoxesEvents()
                .collect {
                    when (it) {
                        is BoxesEvents.NewBoxes -> onBoxesChanged(it.boxes, it.selectedBox)
                        is BoxesEvents.BoxesWereRemoved -> onBoxesWereDeleted(it.newBoxes, it.selectedBox, it.removedBoxes)
                        is BoxesEvents.PrepareForDelete -> {
                            // Swipe-to-refresh stays off until UndoDelete, a box change or an
                            // update error turns it back on.
                            viewState = viewState.copy(isEnableSwipeAndRefresh = false)
                        }
                        BoxesEvents.UndoDelete -> {
                            viewState = viewState.copy(isEnableSwipeAndRefresh = true)
                        }
                    }
                }
        }
    }

    private fun subscribeOnUpdatingEvents() {
        viewModelScope.launch {
            interactor.getVoicemailsListUpdateEvents()
                .collect {
                    when (it) {
                        VoicemailsListUpdateEvents.UpdatingStarted -> {
                            viewState = viewState.copy(isRefreshVisible = true)
                        }
                        is VoicemailsListUpdateEvents.UpdatingCompleted -> {
                            viewState = viewState.copy(isRefreshVisible = false)
                            // Only a successful update triggers refresh, which reloads the boxes
                            // and then the voicemails; an unsuccessful completion just hides the
                            // indicator.
                            if (it.updatedSuccessfully) {
                                refresh()
                            }
                        }
                        VoicemailsListUpdateEvents.UpdatingError -> {
                            // Swipe is re-enabled here too, so an error during a pending delete
                            // does not leave it locked.
                            viewState = viewState.copy(isRefreshVisible = false, isEnableSwipeAndRefresh = true)
                            setViewEffect(MainVoicemailsViewEffect.LoadingVoicemailsError)
                        }
                    }
                }
        }
    }

    internal fun onBoxesChanged(boxes: List<VmBoxesDomainModel>, selectedBox: VmBoxesDomainModel?) {
        viewState = viewState.copy(vmBoxes = boxes, selectedBox = selectedBox, isEnableSwipeAndRefresh = true)
        loadVoicemails()
    }

    internal fun onBoxesWereDeleted(
        boxes: List<VmBoxesDomainModel>,
        selectedBox: VmBoxesDomainModel,
        removedBoxes: List<VmBoxesDomainModel>
    ) {
        val previousSelectedBoxId = viewState.selectedBox?.vmBoxId
        // The effect fires only when the box selected before the change is among the removed ones.
        // For example, if "b2" was selected and removedBoxes is [b2], the message names the new
        // selectedBox.
        if (removedBoxes.firstOrNull { it.vmBoxId == previousSelectedBoxId } != null)
            setViewEffect(MainVoicemailsViewEffect.SelectedBoxWasDeleted(selectedBox.boxName))
        viewState = viewState.copy(vmBoxes = boxes, selectedBox = selectedBox, isEnableSwipeAndRefresh = true)
        loadVoicemails()
    }

    private fun onNewDateRange(newDateRange: DateRange) {
        viewState = viewState.copy(isRefreshVisible = true, dateRange = newDateRange.convertToText())
        // The interactor is told the new range before refresh, so the reload uses it.
        viewModelScope.launch(Dispatchers.IO) {
            interactor.dateRangeChanged(newDateRange.start, newDateRange.end)
            refresh()
        }
    }

    fun clearDateRangeClicked() {
        dateRange = DateRange.EmptyDateRange()
    }

    fun onDataRangeSelected(startDate: Long?, endDate: Long?) {
        dateRange = DateRange.fromPickerValues(startDate, endDate)
    }

    fun boxSelected(boxId: String) {
        val previousBoxId = viewState.selectedBox?.vmBoxId
        // Reselecting the current box is ignored; otherwise selectBox's result replaces the
        // selection as returned.
        if (previousBoxId != boxId) {
            viewModelScope.launch {
                val selectedBox = withContext(Dispatchers.IO) { interactor.selectBox(boxId) }
                viewState = viewState.copy(selectedBox = selectedBox)
                loadVoicemails()
            }
        }
    }

    fun loadBoxes(proposedBoxId: String? = null) {
        viewModelScope.launch {
            viewState = viewState.copy(isRefreshVisible = true)
            val boxesResult = withContext(Dispatchers.IO) { interactor.loadBoxes() }
            when (boxesResult) {
                is Result.Success -> {
                    // With no proposed id the current selection is kept; if selectBox returns
                    // null, the old selection also stays.
                    if (proposedBoxId.isNullOrEmpty()) {
                        loadVoicemails()
                    } else {
                        val selectedBox = withContext(Dispatchers.IO) { interactor.selectBox(proposedBoxId) }
                        selectedBox?.let {
                            viewState = viewState.copy(selectedBox = it)
                        }
                        loadVoicemails()
                    }
                }
                is Result.Failure -> {
                    // A box load failure hides the indicator and skips loading voicemails.
                    setViewEffect(MainVoicemailsViewEffect.LoadingBoxesError)
                    viewState = viewState.copy(isRefreshVisible = false)
                }
            }
        }
    }

    fun refresh() {
        loadBoxes()
    }

    private fun loadVoicemails() {
        // Cancelling first ensures a stale load cannot overwrite the state or hide the indicator
        // after a newer one starts.
        loadVoicemailsJob?.cancel()
        loadVoicemailsJob = viewModelScope.launch {
            viewState = viewState.copy(isRefreshVisible = true)
            // limitedDispatcher runs refreshVoicemails calls one at a time, even when an earlier
            // job is still finishing its blocking work.
            val result = withContext(limitedDispatcher) { interactor.refreshVoicemails() }
            if (result is Result.Failure) {
                setViewEffect(MainVoicemailsViewEffect.LoadingVoicemailsError)
            }
            // Reached after both success and failure; a cancelled job stops before this, leaving
            // the newer job to hide the indicator.
            viewState = viewState.copy(isRefreshVisible = false)
        }
    }

    /**
     * One-off events passed to the view through setViewEffect, separate from the persistent view
     * state.
     */
    sealed class MainVoicemailsViewEffect : Effect {
        object LoadingBoxesError : MainVoicemailsViewEffect()

        object LoadingVoicemailsError : MainVoicemailsViewEffect()

        class SelectedBoxWasDeleted(val newBoxName: String) : MainVoicemailsViewEffect()
    }

    fun isEnableSwipeAndRefresh(): Boolean = viewState.isEnableSwipeAndRefresh

    override fun onCleared() {
        super.onCleared()
        // Voicemails held by the interactor are released when this view model is destroyed.
        interactor.clearVoicemails()
    }
}
