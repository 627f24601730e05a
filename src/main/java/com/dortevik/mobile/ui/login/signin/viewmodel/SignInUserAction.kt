/*
 * Sealed set of user and screen events for sign-in, so a when expression over SignInUserAction
 * must cover every subtype listed here.
 */
package com.dortevik.mobile.ui.login.signin.viewmodel

sealed class SignInUserAction {
    data class Login(val userName: String, val password: String, val extension: String) : SignInUserAction()
    object SubscribeToLoginResult : SignInUserAction()
    data class LoadCountryFlag(val countryKey: String) : SignInUserAction()
    data class UpdateLoginLoading(val isLoading: Boolean) : SignInUserAction()
    /**
     * Parameter order here is username, extension, password, unlike Login, so positional calls
     * must match each class separately.
     */
    data class UpdateLoginData(val username: String, val extension: String, val password: String) : SignInUserAction()
    data class KeyboardStateChanged(val isShown: Boolean) : SignInUserAction()
    data class ShowInvalidCredentialsEntered(val message: String) : SignInUserAction()
}
