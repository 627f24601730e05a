/*
 * Immutable state for the loading screen: whether its background image shows.
 */
package com.dortevik.mobile.ui.login.loading

import com.dortevik.mobile.viewmodelutils.ViewState

data class LoginLoadingViewState(
    val isBackgroundImageVisible: Boolean
) : ViewState
