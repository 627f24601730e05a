package com.dortevik.mobile.ui.settings.calling.v2.calling.viewModel

import com.dortevik.mobile.viewmodelutils.ViewState

/**
 * As a data class, copy() derives changed states and equality compares every field.
 */
data class CallingViewState(
    val isRefreshing: Boolean,
    val isRefreshingEnabled: Boolean,
    val cellularModeEnabled: Boolean,
    val outgoingCallerIdVisible: Boolean,
    val outgoingCallerIdEnabled: Boolean,
    val currentOutgoingCallerId: OutgoingCallerId
) : ViewState
