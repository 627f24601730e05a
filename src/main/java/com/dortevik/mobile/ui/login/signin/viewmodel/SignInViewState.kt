/*
 * Immutable sign-in screen ViewState flags; accessCode is nullable, so readers must handle its
 * absence.
 */
package com.dortevik.mobile.ui.login.signin.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class SignInViewState(
    val isLoginEnabled: Boolean,
    val isLoginInProgress: Boolean,
    val isAccessCodeSectionVisible: Boolean,
    val accessCode: String?,
    val isVersionVisible: Boolean
) : ViewState
