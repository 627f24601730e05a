/*
 * Immutable screen state; the ViewModel replaces it through copy on each update.
 */
package com.dortevik.mobile.ui.settings.dndperiod.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class DndTimePeriodViewState(
    val isRefreshing: Boolean,
    val period: DndTimePeriod,
    val time: Long
) : ViewState
