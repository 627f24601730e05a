/*
 * Launch flags and payloads from the launching activity, used once to show the auto-logout dialog,
 * save dial and share data, and route the user.
 */
package com.dortevik.mobile.ui.login.main.viewmodel

data class LoginLaunchData(
    val isLaunch: Boolean,
    val isAutoLogout: Boolean,
    val hasSavedState: Boolean,
    val isStartedFromRecents: Boolean,
    val numberFromAction: String?,
    val numberFromOomaScheme: String?,
    val isSingleOnTop: Boolean,
    val shareAction: String?,
    val shareUris: List<String>?
)
