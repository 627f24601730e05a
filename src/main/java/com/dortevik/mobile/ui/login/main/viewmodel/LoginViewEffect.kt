/*
 * One-off events the login view model posts for the view to act on, as opposed to lasting view
 * states. They cover navigation to the MFA, legal, onboarding or IAM screens, initialization and
 * access-code errors, closing the app, placing a call, and opening the debug menu with node names
 * and the index to preselect.
 */
package com.dortevik.mobile.ui.login.main.viewmodel

import com.dortevik.mobile.viewmodelutils.Effect

sealed class LoginViewEffect : Effect {
    object ShowInitializationError : LoginViewEffect()
    object ShowIamLoginScreen : LoginViewEffect()
    object ShowMfaScreen : LoginViewEffect()
    object ShowOnboardingScreen : LoginViewEffect()
    class ShowLegalScreen(val showAsFragment: Boolean, val isRegus: Boolean) : LoginViewEffect()
    object CloseApp : LoginViewEffect()
    object NavigateBack : LoginViewEffect()
    class ShowNextLoginScreen(val showOnlySpecialDeniedPermissions: Boolean) : LoginViewEffect()
    object InitializationFinished : LoginViewEffect()
    object ShowAutoLogoutDialog : LoginViewEffect()
    class MakeCall(val number: String) : LoginViewEffect()
    object ShowAccessCodeNotRecognizedError : LoginViewEffect()
    class ShowDebugMenuViewEffect(
        val nodes: List<String>,
        val selectedNodeIndex: Int
    ) : LoginViewEffect()
}
