/*
 * Immutable snapshot of the password-update screen: validity of both password fields (null
 * presumably before checking), one CheckState per password rule, button enablement and loading
 * flag.
 */
package com.dortevik.mobile.ui.login.updatepassword.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class PasswordUpdateViewState(
    val newPasswordIsCorrect: Boolean?,
    val confirmPasswordIsCorrect: Boolean?,
    val upperCaseState: CheckState,
    val lowerCaseState: CheckState,
    val digitsState: CheckState,
    val specialCharacterState: CheckState,
    val lengthState: CheckState,
    val updatePasswordButtonEnabled: Boolean,
    val isLoading: Boolean = false
) : ViewState
