/*
 * Immutable snapshot of whether email sign-in and app selection are currently available.
 */
package com.dortevik.mobile.ui.login.start.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class StartViewState(
    val isSignInWithEmailAvailable: Boolean,
    val isSelectAppAvailable: Boolean
) : ViewState
