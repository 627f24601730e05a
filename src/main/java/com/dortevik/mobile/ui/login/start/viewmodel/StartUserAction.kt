/*
 * Lists the user actions the start screen can pass to StartViewModel.handle.
 */
package com.dortevik.mobile.ui.login.start.viewmodel

sealed class StartUserAction {
    object OpenLoginWithEmail : StartUserAction()
}
