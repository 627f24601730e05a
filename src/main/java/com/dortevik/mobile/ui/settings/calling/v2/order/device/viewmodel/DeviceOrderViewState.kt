/*
 * Immutable screen state: refresh flag, ordered rule rows, and whether saving is enabled.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.device.viewmodel

import com.dortevik.mobile.ui.settings.calling.v2.order.device.view.RuleItem
import com.dortevik.mobile.viewmodelutils.ViewState

data class DeviceOrderViewState(
    val isRefreshing: Boolean,
    val rules: List<RuleItem>,
    val saveEnabled: Boolean,
) : ViewState
