/*
 * Holds the recents list state for call logs. The init block starts three collectors in the view
 * model scope: the first two turn call log results into mapped items through the subclass's
 * mapData, and the third reapplies contact presence to the items already shown. Loading more shows
 * a bottom progress flag and asks the interactor for more, and the flag is cleared when the
 * moreCalllogs flow delivers a result. Details items are kept in step with the latest mapped data
 * so that an info click can look up its contact by list position.
 */
package com.dortevik.mobile.v2.recent.viewmodel.calllog

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.calllogs.CallLogsInteractor
import com.dortevik.android.asl.calllogs.mapper.DomainCalllogGrouper
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.v2.recent.NavigationRouter
import com.dortevik.mobile.v2.recent.view.calllog.CalllogUserAction
import com.dortevik.mobile.v2.recent.view.calllog.data.CalllogsData
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem
import com.dortevik.mobile.v2.recent.view.calllog.data.RecentsItem
import com.dortevik.mobile.v2.recent.viewmodel.mapper.CalllogsMapper
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

abstract class CalllogViewModel(
    private val interactor: CallLogsInteractor,
    val mapper: CalllogsMapper,
    private val navigationRouter: NavigationRouter
) : BaseViewModel<CalllogViewState>() {

    private val userPresenceInteractor: UserPresenceInteractor = UserPresenceInteractor()
    /**
     * Replaced wholesale on each successful result and indexed by the clicked position in
     * handleInfoClickedAction.
     */
    private var detailsItems: ArrayList<DetailsItem> = arrayListOf()

    /**
     * Read from the interactor on each access, so every mapping and presence pass uses the
     * statuses current at that moment.
     */
    private val presenceStatus: UsersPresenceDomainModel
        get() = userPresenceInteractor.getStatuses()

    init {
        // Starts with an empty list and the bottom progress hidden, before any collector delivers.
        viewState = CalllogViewState(arrayListOf(), false)

        viewModelScope.launch {
            interactor.calllogs().collect { calllogsReceived(it) }
        }

        viewModelScope.launch {
            interactor.moreCalllogs().collect {moreCalllogsReceived(it)}
        }

        // Refresh the presence shown on call log items whenever presence changes
        viewModelScope.launch {
            userPresenceInteractor.userPresenceStatus.collect { presenceModel ->
                viewState = viewState.copy(recentItems = withPresence(viewState.recentItems, presenceModel))
            }
        }
    }

    internal suspend fun calllogsReceived(callLogsResult: Result<List<DomainCalllogGrouper. GroupedCalllogs>>) {
        // Non-success results are ignored, so the items already shown stay in place.
        if (callLogsResult is Result.Success) {
            val data = mapData(callLogsResult.data, presenceStatus)
            updateDetails(data.detailsItems)
            // Presence is applied again after mapping, using a second read of presenceStatus.
            viewState = viewState.copy(recentItems = withPresence(data.recentItems, presenceStatus))
        }
    }

    private fun withPresence(items: List<RecentsItem>, presenceModel: UsersPresenceDomainModel): List<RecentsItem> =
        items.map {
            when (it) {
                is RecentsItem.CallLog -> it.copy(presenceStatus =
                    PresenceStatus.Mapper.toPresenceStatus(it.contact, presenceModel))
                // Placeholder rows have no contact, so they pass through unchanged.
                RecentsItem.Empty,
                RecentsItem.Loading -> it
            }
        }

    private fun updateDetails(newItems: List<DetailsItem>) {
        detailsItems.clear()
        detailsItems.addAll(newItems)
    }

    internal suspend fun moreCalllogsReceived(callLogsResult: Result<List<DomainCalllogGrouper.GroupedCalllogs>>) {
        if (callLogsResult is Result.Success) {
            val data = mapData(callLogsResult.data, presenceStatus)
            updateDetails(data.detailsItems)
            viewState = viewState.copy(recentItems = withPresence(data.recentItems, presenceStatus), bottomProgressVisible = false)
        } else {
            // A failed load still hides the bottom progress indicator that handleLoadMoreAction
            // turned on.
            viewState = viewState.copy(bottomProgressVisible = false)
        }
    }

    fun handle(action: CalllogUserAction) {
        when (action) {
            is CalllogUserAction.InfoClickedAction -> handleInfoClickedAction(action.position)
            is CalllogUserAction.LoadMoreAction -> handleLoadMoreAction()
        }
    }

    private fun handleLoadMoreAction() {
        // The indicator stays on until moreCalllogsReceived handles the next result from the
        // moreCalllogs flow.
        viewState = viewState.copy(bottomProgressVisible = true)
        viewModelScope.launch {
            interactor.loadMoreCalllogs()
        }
    }

    private fun handleInfoClickedAction(position: Int) {
        // The position must be a valid index into detailsItems, and an out-of-range position
        // throws IndexOutOfBoundsException.
        navigationRouter.openContactDetailsScreen(detailsItems[position])
    }

    abstract suspend fun mapData(
        data: List<DomainCalllogGrouper. GroupedCalllogs>?,
        presenceStatus: UsersPresenceDomainModel
    ): CalllogsData
}
