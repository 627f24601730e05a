/*
 * Immutable state of the change-password screen: a loading flag, whether saving is allowed, and
 * the validation error for each password field, where null means no error.
 */
package com.dortevik.mobile.ui.settings.profile.changepassword.viewmodel

import com.dortevik.android.asl.password.ConfirmPasswordValidationError
import com.dortevik.android.asl.password.PasswordValidationError
import com.dortevik.mobile.viewmodelutils.ViewState

data class ChangePasswordViewState(
        val isLoading: Boolean,
        val isSaveEnabled: Boolean,
        val newPasswordValidationError: PasswordValidationError?,
        val confirmPasswordValidationError: ConfirmPasswordValidationError?
) : ViewState
