/*
 * Drives the fax box toolbar, the send-fax availability and the refresh indicator for the fax list
 * screen. On creation it builds an initial state, loads the account's fax number on the IO
 * dispatcher and starts collecting the interactor's event and loading flows. Events update the
 * selected box and unread count, while loading notifications move a counter that shows or hides
 * the refresh indicator. User actions such as refresh, box selection, search and date range are
 * passed to the interactor, whose results come back through those flows. The isFaxBoxSelected flag
 * decides whether loadFaxes fetches the box list or only refreshes faxes.
 */
package com.dortevik.mobile.ui.faxes.v2.viewmodels

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.accountprefs.interactors.AccountPreferencesInteractor
import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.faxes.v2.interactor.FaxListInteractor
import com.dortevik.android.asl.faxes.v2.interactor.models.FaxBoxDomainModel
import com.dortevik.android.asl.faxes.v2.managers.FaxesEvent
import com.dortevik.android.asl.faxes.v2.managers.FaxesLoadingNotification
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.ui.faxes.v2.FaxBoxUserAction
import com.dortevik.mobile.ui.recording.recordinglist.DateRange
import com.dortevik.mobile.ui.recording.recordinglist.DateRange.Companion.isTheSame
import com.dortevik.mobile.ui.views.boxselection.BoxItem
import com.dortevik.mobile.ui.views.boxselection.parse
import com.dortevik.mobile.ui.views.boxselection.ToolbarBoxesState
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FaxBoxesViewModel : BaseViewModel<FaxBoxesViewState>() {

    private val interactor = FaxListInteractor()
    /**
     * Net count of started minus finished loads; the refresh indicator shows while it is above
     * zero.
     */
    private var loadingProcessCounter = 0

    /**
     * Used by parse for every box, so set it before the boxes load; BoxItems already in the state
     * are not parsed again when it changes.
     */
    var personalName: String = ""
    private var dateRange: DateRange = DateRange.EmptyDateRange()
    /**
     * Only setFaxBox sets this; handleFaxBoxes preselects box 0 without touching it, so loadFaxes
     * keeps reloading the box list until an event reports a box.
     */
    private var isFaxBoxSelected = false

    init {
        // Send-fax starts false because isFaxBoxSelected is false at this point.
        viewState = FaxBoxesViewState(
            isRefreshVisible = false,
            faxBoxes = null,
            isSendFaxAvailable = isFaxBoxSelected && isFaxesOutgoingFeatureEnabled,
            currentFaxNumber = "",
            dateRange = dateRange.convertToText()
        )
        // viewState must be assigned before these calls, since each of them later copies it.
        getDefaultFaxNumber()
        subscribeOnFaxesEvents()
        subscribeOnFaxesLoading()
    }

    private fun setDateRange(value: DateRange) {
        // A range equal to the current one is dropped, so the same filter is not sent again.
        if (!dateRange.isTheSame(value)) {
            dateRange = value
            onNewDateRange()
        }
    }

    /**
     * Read again on every access, so a changed flag takes effect on the next setFaxBox.
     */
    val isFaxesOutgoingFeatureEnabled
        get() = AppConfigFeature.FAXES_OUTGOING.isEnabled()

    private fun onNewDateRange() {
        viewState = viewState.copy(dateRange = dateRange.convertToText())
        viewModelScope.launch {
            // The filtered faxes are not returned here; any resulting changes arrive through the
            // collected flows.
            interactor.setDateFilter(dateRange.start, dateRange.end)
        }
    }

    private fun subscribeOnFaxesEvents() {
        viewModelScope.launch {
            interactor.faxesEventsFlow.collect {
                handleFaxesEvents(it)
            }
        }
    }

    private fun subscribeOnFaxesLoading() {
        viewModelScope.launch {
            interactor.faxesLoadingFlow.collect {
                handleFaxesLoading(it)
            }
        }
    }

    private fun handleFaxesEvents(faxesEvent: FaxesEvent) {
        ASLog.d("faxbox handleFaxesEvents: ${faxesEvent.javaClass.name}")
        // Only box changes, count changes and a sent fax alter this state; the other events are
        // ignored.
        when (faxesEvent) {
            is FaxesEvent.OnFaxBoxChanged -> setFaxBox(faxesEvent.faxBox)

            is FaxesEvent.OnFaxBoxCountChanged -> setFaxBox(faxesEvent.faxBox)

            FaxesEvent.FaxSentSuccess -> setViewEffect(FaxBoxesViewEffect.FaxSentSuccess)

            FaxesEvent.OnNewDateRange -> {/*do nothing*/}

            is FaxesEvent.OnNewSearchTemplate -> {/*do nothing*/}

            FaxesEvent.OnRefreshFaxes -> {/*do nothing*/}
        }
    }

    private fun handleFaxesLoading(loadingNotification: FaxesLoadingNotification) {
        ASLog.d("handleFaxesLoading: $loadingProcessCounter - ${loadingNotification.javaClass.name}")
        when (loadingNotification) {
            // Each start adds 1 and each finish takes 1 away: two overlapping loads and one finish
            // leave 1, so the indicator stays visible.
            FaxesLoadingNotification.OnUpdateDataStart -> handleLoading(1)
            FaxesLoadingNotification.OnUpdateDataFinish -> handleLoading(-1)
        }
    }

    private fun setFaxBox(faxBox: FaxBoxDomainModel?) {
        isFaxBoxSelected = faxBox != null
        // While faxBoxes is still null the safe-call copy keeps it null, and only isFaxBoxSelected
        // records the selection; a null box clears the selected box and sets the unread count to
        // 0.
        viewState = viewState.copy(
            faxBoxes = viewState.faxBoxes?.copy(
                selectedBox = faxBox?.parse(personalName),
                unreadCount = faxBox?.unreadCount ?: 0,
            ),
            isSendFaxAvailable = isFaxBoxSelected && isFaxesOutgoingFeatureEnabled,
        )
    }

    private fun handleFaxBoxResult(faxBoxes: Result<List<FaxBoxDomainModel>>) {
        ASLog.d("handleFaxBoxResult: $faxBoxes")
        when (faxBoxes) {
            is Result.Failure -> setViewEffect(FaxBoxesViewEffect.LoadingErrorEffect)
            is Result.Success -> faxBoxes.data?.let {
                handleFaxBoxes(it)
            }
        }
    }

    private fun handleLoading(loadingProcess: Int) {
        loadingProcessCounter += loadingProcess
        // The counter is not clamped, so an unmatched finish takes it below zero, and a following
        // start would then leave the indicator hidden.
        viewState = viewState.copy(isRefreshVisible = loadingProcessCounter > 0)
    }

    private fun handleFaxBoxes(faxBoxDomainModels: List<FaxBoxDomainModel>) {
        ASLog.d("handleFaxBoxes: $faxBoxDomainModels")
        // An empty list leaves faxBoxes unchanged and triggers no refresh.
        if (faxBoxDomainModels.isNotEmpty()) {
            val boxItems = faxBoxDomainModels.map {
                it.parse(personalName)
            }
            // The first box is always preselected, but the interactor is not given a box filter
            // here.
            val selectedBox = boxItems[0]
            val boxesState = ToolbarBoxesState(
                boxes = boxItems,
                selectedBox = selectedBox,
                unreadCount = selectedBox.unreadCount,
                isVisible = true,
                isSingleBox = boxItems.size == 1
            )
            viewState = viewState.copy(faxBoxes = boxesState)
            // Faxes are refreshed as soon as the box list is in the state.
            refreshFaxes()
        }
    }

    fun clearDateRangeClicked() {
        setDateRange(DateRange.EmptyDateRange())
    }

    fun onDataRangeSelected(start: Long?, end: Long?) {
        setDateRange(DateRange.fromPickerValues(start, end))
    }

    fun handle(action: FaxBoxUserAction) {
        when (action) {
            FaxBoxUserAction.PullToRefreshAction -> loadFaxes()
        }
    }

    fun loadFaxes() {
        if (!isFaxBoxSelected) {
            loadFaxBoxes()
        } else {
            refreshFaxes()
        }
    }

    private fun refreshFaxes(){
        viewModelScope.launch {
            interactor.refreshFaxes()
        }
    }

    private fun loadFaxBoxes() {
        viewModelScope.launch {
            val faxBoxes = interactor.loadFaxBoxes()
            handleFaxBoxResult(faxBoxes)
        }
    }

    private fun getDefaultFaxNumber() {
        // Preferences are read on IO, and the result is written to viewState on the Main
        // dispatcher; a failure or a null fax number keeps the empty string.
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = AccountPreferencesInteractor.getInstance().getProfilePreferences()) {
                is Result.Success -> {
                    result.data?.faxNumber?.also { faxNumber ->
                        withContext(Dispatchers.Main) {
                            viewState = viewState.copy(currentFaxNumber = faxNumber)
                        }
                    }
                }
                is Result.Failure -> { /* do nothing */ }
            }
        }
    }

    fun onFaxBoxSelected(faxBox: BoxItem) {
        // The filter is set in the background while the selection is shown at once; a later
        // OnFaxBoxChanged event replaces selectedBox with the parsed domain box.
        viewModelScope.launch(Dispatchers.IO) {
            interactor.setFaxBoxFilter(faxBox.id)
        }
        viewState = viewState.copy(
            faxBoxes = viewState.faxBoxes?.copy(
                selectedBox = faxBox,
            )
        )
    }

    fun onSearch(searchFilter: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null search is sent as an empty template.
            interactor.setSearchTemplate(searchFilter.orEmpty())
        }
    }

    /**
     * One-shot effects sent through setViewEffect rather than kept in the view state.
     */
    sealed class FaxBoxesViewEffect : Effect {
        object LoadingErrorEffect : FaxBoxesViewEffect()
        object FaxSentSuccess : FaxBoxesViewEffect()
    }

    /**
     * A personal box carries only id, number and unread count, while a common box adds a name.
     */
    sealed class FaxBoxVO(
        open val id: String,
        open val faxNumber: String,
        open val unreadCount: Int
    ) {
        data class PersonalFaxBox(
            override val id: String,
            override val faxNumber: String,
            override val unreadCount: Int
        ) : FaxBoxVO(id, faxNumber, unreadCount)

        data class CommonFaxBox(
            override val id: String,
            override val faxNumber: String,
            override val unreadCount: Int,
            val name: String
        ) : FaxBoxVO(id, faxNumber, unreadCount)
    }
}
