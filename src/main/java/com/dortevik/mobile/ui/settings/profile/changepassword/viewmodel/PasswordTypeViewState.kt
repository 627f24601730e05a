/*
 * Either NotInitialized or a PasswordType that says whether the password is a voicemail PIN and
 * whether only digits are allowed.
 */
package com.dortevik.mobile.ui.settings.profile.changepassword.viewmodel

sealed class PasswordTypeViewState {
    object NotInitialized : PasswordTypeViewState()
    data class PasswordType(val isVoicemailPin: Boolean, val allowOnlyDigits: Boolean) : PasswordTypeViewState()
}
