/*
 * Immutable snapshot of the refresh and error flags, the requireKeyPress and keepCallerId options
 * and the entered number, handed over as a ViewState.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.forwardnumber.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class CallForwardExternalNumberViewState(
    val isRefreshing: Boolean,
    val isError: Boolean,
    val requireKeyPress: Boolean,
    val keepCallerId: Boolean,
    val inputNumber: String,
) : ViewState
