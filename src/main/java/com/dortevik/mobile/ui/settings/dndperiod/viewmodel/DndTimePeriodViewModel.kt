/*
 * Holds the do-not-disturb period screen state. It is first filled synchronously from the
 * interactor's locally stored state, then kept in step with its state flow. Period changes and
 * refreshes call the interactor on the IO dispatcher, set isRefreshing around each call and emit
 * the Error effect on failure. Each mapping from the stored period uses
 * with(DndTimePeriod.UntilTurnOff) only to bring the member extension toDndTimePeriod into scope;
 * the receiver object plays no part in the result.
 */
package com.dortevik.mobile.ui.settings.dndperiod.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.home.DndInteractor
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DndTimePeriodViewModel : BaseViewModel<DndTimePeriodViewState>() {
    private val interactor = DndInteractor()

    init {
        val localState = interactor.getDndStateLocally()
        setViewState(
            DndTimePeriodViewState(
                false,
                with(DndTimePeriod.UntilTurnOff) { localState.period.toDndTimePeriod() },
                localState.time
            )
        )
        // Runs for the lifetime of viewModelScope; each emission overwrites period and time but
        // keeps the current isRefreshing.
        viewModelScope.launch {
            interactor.dndStateFlow.collect { state ->
                setViewState(
                    viewState.copy(
                        period = with(DndTimePeriod.UntilTurnOff) { state.period.toDndTimePeriod() },
                        time = state.time
                    )
                )
            }
        }
    }

    fun dndTimePeriodChanged(newPeriod: DndTimePeriod) {
        viewModelScope.launch {
            // Only CustomPeriod carries a time; every other period sends null.
            val time = if (newPeriod is DndTimePeriod.CustomPeriod) newPeriod.time else null
            setViewState(viewState.copy(isRefreshing = true))
            val result = withContext(Dispatchers.IO) {
                interactor.changeDndPeriod(time, newPeriod.toDndPeriod())
            }
            // Cleared before the result is checked, so refreshing ends on both failure and
            // success.
            setViewState(viewState.copy(isRefreshing = false))
            when (result) {
                is Result.Failure -> {
                    setViewEffect(DndTimePeriodViewEffect.Error)
                }
                is Result.Success -> {
                    // Null data on success leaves period and time unchanged.
                    result.data?.let { data ->
                        setViewState(
                            viewState.copy(
                                period = with(DndTimePeriod.UntilTurnOff) {
                                    data.period.toDndTimePeriod()
                                },
                                time = data.time
                            )
                        )
                    }
                }
            }
        }
    }

    fun getDndTimePeriod() {
        viewModelScope.launch {
            setViewState(viewState.copy(isRefreshing = true))
            val result = withContext(Dispatchers.IO) {
                interactor.getDndTimePeriod()
            }
            setViewState(viewState.copy(isRefreshing = false))
            // Success applies nothing here; period and time change only through the flow collector
            // in init.
            when (result) {
                is Result.Failure -> {
                    setViewEffect(DndTimePeriodViewEffect.Error)
                }
                is Result.Success -> {
                }
            }
        }
    }
}
