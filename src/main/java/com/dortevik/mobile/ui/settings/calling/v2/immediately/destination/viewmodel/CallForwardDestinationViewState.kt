/*
 * Immutable state for the destination screen. The view model replaces it through copy and sets
 * isRefreshing while a save is running.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.destination.viewmodel

import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel
import com.dortevik.mobile.viewmodelutils.ViewState

data class CallForwardDestinationViewState(
    val isRefreshing: Boolean,
    val callForwardType: CallForwardDomainModel.CallForwardType?,
    val userName: String?
) : ViewState
