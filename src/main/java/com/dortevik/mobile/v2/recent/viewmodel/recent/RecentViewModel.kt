/*
 * Keeps the recent call log screen's refresh indicator in step with loads from CallLogsInteractor.
 * A pull to refresh or a change in missed calls calls loadCalllogs, which shows the indicator and
 * starts a load. Results arrive separately through the calllogs and moreCalllogs flows. Each
 * result hides the indicator, and a failure also emits an effect.
 */
package com.dortevik.mobile.v2.recent.viewmodel.recent

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.calllogs.CallLogsInteractor
import com.dortevik.android.asl.calllogs.mapper.DomainCalllogGrouper
import com.dortevik.android.asl.errorhandling.domain.DataError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.mobile.v2.recent.view.RecentUserAction
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect

import javax.inject.Inject

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

class RecentViewModel @Inject constructor(
    private val callLogsinteractor: CallLogsInteractor
) : BaseViewModel<RecentViewState>() {

    /**
     * The state has to be set before the subscriptions start, because handleCalllogsResult copies
     * it and a collector may run at once.
     */
    init {
        viewState = RecentViewState(isRefreshVisible = true)
        subscribeOnMissedCalls()
        subscribeOnCalllogsChanges()
        subscribeOnLoadMoreChanges()
    }

    /**
     * Only PullToRefreshAction is handled, and every other action is ignored.
     */
    fun handle(action: RecentUserAction) {
        when (action) {
            RecentUserAction.PullToRefreshAction -> handlePullToRefreshAction()
            else -> {}
        }
    }

    private fun handlePullToRefreshAction() {
        loadCalllogs()
    }

    /**
     * Shows the indicator at once and then starts the load in a coroutine. The load's result is
     * not read here; it comes back through the calllogs or moreCalllogs subscription.
     */
    internal fun loadCalllogs() {
        viewState = viewState.copy(isRefreshVisible = true)
        viewModelScope.launch {
            callLogsinteractor.loadCalllogs()
        }
    }

    private fun subscribeOnMissedCalls() {
        viewModelScope.launch {
            // Skip the current value; reload only when the missed calls change
            callLogsinteractor.missedCalls()
                .drop(1)
                .collect { loadCalllogs() }
        }
    }

    private fun subscribeOnCalllogsChanges() {
        viewModelScope.launch {
            callLogsinteractor.calllogs()
                .collect { handleCalllogsResult(it) }
        }
    }

    private fun subscribeOnLoadMoreChanges() {
        viewModelScope.launch {
            callLogsinteractor.moreCalllogs()
                .collect { handleCalllogsResult(it) }
        }
    }

    /**
     * Every result hides the indicator, and a success changes nothing else. A Failure carrying
     * NotFoundError emits NoMoreCallLogsEffect, and any other failure emits LoadingErrorEffect.
     */
    internal fun handleCalllogsResult(response: Result<List<DomainCalllogGrouper.GroupedCalllogs>>) {
        if (response is Result.Failure) {
            val error = response.error
            if (error is DataError.NotFoundError) {
                viewEffect = RecentViewEffect.NoMoreCallLogsEffect
            } else {
                viewEffect = RecentViewEffect.LoadingErrorEffect
            }
        }
        viewState = viewState.copy(isRefreshVisible = false)
    }

    sealed class RecentViewEffect : Effect {
        object LoadingErrorEffect : RecentViewEffect()
        object NoMoreCallLogsEffect : RecentViewEffect()
    }
}
