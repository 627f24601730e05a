/*
 * User inputs that the login screen sends to the view model's handle method. Two carry data:
 * whether only special denied permissions are shown, and whether the keyboard is visible.
 */
package com.dortevik.mobile.ui.login.main.viewmodel

sealed class LoginUserAction {
    object OpenLoginForm : LoginUserAction()
    object OpenIamLoginForm : LoginUserAction()
    class ShowNextLoginScreen(val showOnlySpecialDeniedPermissions: Boolean) : LoginUserAction()
    object NavigateBack : LoginUserAction()
    object ShowInitialSettingsScreen : LoginUserAction()
    object SelectApp : LoginUserAction()
    object OpenDebugMenu : LoginUserAction()
    class KeyboardStateChanged(val isShown: Boolean) : LoginUserAction()
}
