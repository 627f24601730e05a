/*
 * Immutable view state carrying the recents rows and whether the bottom progress indicator shows.
 */
package com.dortevik.mobile.v2.recent.viewmodel.calllog

import com.dortevik.mobile.v2.recent.view.calllog.data.RecentsItem
import com.dortevik.mobile.viewmodelutils.ViewState

data class CalllogViewState(
    val recentItems: List<RecentsItem>,
    val bottomProgressVisible: Boolean
) : ViewState
