/*
 * Tracks where the logo is shown: not set yet, on the start screen, or on the login form, where
 * isShown defaults to true.
 */
package com.dortevik.mobile.ui.login.main.viewmodel

sealed class LogoState {

    object NotInitialized : LogoState()

    data class LogoOnStartScreen(val logoInfo: LogoInfo) : LogoState()
    data class LogoOnLoginForm(val logoInfo: LogoInfo, val isShown: Boolean = true) : LogoState()

}
