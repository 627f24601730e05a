/*
 * Screens the login UI can be in: loading, start, app selection, emergency, or the credentials
 * form with its mode. Every state carries an isDebugBuild flag.
 */
package com.dortevik.mobile.ui.login.main.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

sealed class LoginViewState(open val isDebugBuild: Boolean) : ViewState {
    data class LoginLoading(override val isDebugBuild: Boolean) : LoginViewState(isDebugBuild)
    data class LoginStart(override val isDebugBuild: Boolean) : LoginViewState(isDebugBuild)
    data class LoginSelectApp(override val isDebugBuild: Boolean) : LoginViewState(isDebugBuild)
    data class LoginEmergency(override val isDebugBuild: Boolean) : LoginViewState(isDebugBuild)
    data class LoginForm(override val isDebugBuild: Boolean, val loginFormMode: LoginFormMode) :
        LoginViewState(isDebugBuild)
}
