/*
 * Immutable screen state for calling settings. The view model replaces the whole object with
 * copy() whenever any field changes.
 */
package com.dortevik.mobile.ui.settings.calling.v2.calling.viewModel

import com.dortevik.mobile.viewmodelutils.ViewState

data class CallingViewState(
    val isLoading: Boolean,
    val isCallerIdFeatureAvailable: Boolean,
    val isOutgoingCallerIdInitialized: Boolean,
    val isOutgoingCallerIdEnabled: Boolean,
    val isCellularModeEnabled: Boolean,
    val currentOutgoingCallerId: OutgoingCallerId
) : ViewState
