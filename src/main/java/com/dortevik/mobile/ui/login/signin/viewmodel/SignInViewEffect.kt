/*
 * One-time effects sent to the sign-in screen, apart from its persistent view state; only the
 * error effect, the invalid-credentials dialog and the next-screen effect carry data, namely the
 * login result, a message or a permissions flag.
 */
package com.dortevik.mobile.ui.login.signin.viewmodel

import com.dortevik.android.asl.models.LoginResult
import com.dortevik.mobile.viewmodelutils.Effect

sealed class SignInViewEffect : Effect {
    class ShowLoginError(val loginResult: LoginResult) : SignInViewEffect()
    class ShowNextLoginScreen(val showOnlySpecialDeniedPermissions: Boolean) : SignInViewEffect()
    object ResetFields : SignInViewEffect()
    object ShowInitialSettingsScreen : SignInViewEffect()
    class ShowInvalidCredentialsDialog(val errorMessage: String) : SignInViewEffect()
    object ShowHelpDialog : SignInViewEffect()
}
