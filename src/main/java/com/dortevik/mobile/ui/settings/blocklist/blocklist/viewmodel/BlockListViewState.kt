/*
 * Immutable screen state: the blocked numbers shown, whether a refresh is running, and whether the
 * add-number button shows.
 */
package com.dortevik.mobile.ui.settings.blocklist.blocklist.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class BlockListViewState(
    val blockedNumbers: List<String>,
    val isRefreshing: Boolean,
    val isAddNumberFabVisible: Boolean
) : ViewState
