/*
 * Screen state: a refresh flag plus the current destination, which may be null.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.destination.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class CallHandlingDestinationViewState(
        val isRefreshing: Boolean,
        val destinationType: DestinationType?
) : ViewState
