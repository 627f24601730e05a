/*
 * Immutable snapshot of the missed-call treatment screen state; nullable fields allow rendering
 * before the forward type, user name, external number or message are known.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.viewmodel

import com.dortevik.android.asl.callflows.v2.domain.models.ForwardType
import com.dortevik.mobile.viewmodelutils.ViewState

/**
 * As a data class, copy() produces updated states, and structural equality lets identical states
 * compare equal.
 */
data class MissedCallsTreatmentViewState(
    val isRefreshing: Boolean,
    val forwardType: ForwardType?,
    val userName: String?,
    val isOffline: Boolean,
    val externalNumber: String?,
    val sendTextAvailable: Boolean,
    val sendTextEnabled: Boolean,
    val message: String?
) : ViewState
