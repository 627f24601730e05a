/*
 * Holds whether the recent screen's refresh indicator is shown.
 */
package com.dortevik.mobile.v2.recent.viewmodel.recent

import com.dortevik.mobile.viewmodelutils.ViewState

data class RecentViewState(
    val isRefreshVisible : Boolean
) : ViewState
