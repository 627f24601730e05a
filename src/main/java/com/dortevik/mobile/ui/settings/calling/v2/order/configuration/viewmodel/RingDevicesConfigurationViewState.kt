/*
 * Holds one immutable snapshot of the ring-devices configuration screen as a ViewState.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.configuration.viewmodel

import com.dortevik.android.asl.callflows.v2.domain.models.CallScreening
import com.dortevik.android.asl.callflows.v2.domain.models.ForwardType
import com.dortevik.mobile.viewmodelutils.ViewState

/**
 * Being a data class, updated states come from copy and equality compares every field; four fields
 * may be null, but callScreening is always present.
 */
data class RingDevicesConfigurationViewState(
    val isRefreshing: Boolean,
    val forwardType: ForwardType?,
    val userName: String?,
    val callScreening: CallScreening,
    val isOffline: Boolean,
    val externalNumber: String?,
    val ringsCountInSeconds: Int?,
    val isCallScreeningEnabled: Boolean,
    val showAttention: Boolean
) : ViewState
