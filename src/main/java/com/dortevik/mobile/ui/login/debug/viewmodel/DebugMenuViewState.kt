package com.dortevik.mobile.ui.login.debug.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

/**
 * Debug menu screen state, holding only whether work is in progress.
 */
data class DebugMenuViewState(val isLoading: Boolean) : ViewState
