/*
 * Immutable state for the call-handling mode screen: a refresh flag, a nullable handling type and
 * an ordered-ringing toggle.
 */
package com.dortevik.mobile.ui.settings.calling.v2.mode.viewmodel

import com.dortevik.android.asl.callflows.v2.domain.models.CallHandlingType
import com.dortevik.mobile.viewmodelutils.ViewState

data class CallHandlingModeViewState(
    val isRefreshing: Boolean,
    val callHandlingType: CallHandlingType?,
    val ringDevicesInSpecificOrderEnabled: Boolean
) : ViewState
