/*
 * Sets the modes the roles screen can run in. Each mode fixes whether logout, refresh and back
 * options are offered, matching the flags of the same names in RolesViewState.
 */
package com.dortevik.mobile.ui.profileroles.viewmodel

enum class RolesMode(
    val isLogoutOptionAvailable: Boolean,
    val isRefreshOptionAvailable: Boolean,
    val isBackOptionAvailable: Boolean
) {
    /**
     * LOGIN_FLOW and SWITCHING_PROFILES have the same flags. Only VIEW_PROFILES offers refresh and
     * back.
     */
    LOGIN_FLOW(
        isLogoutOptionAvailable = true,
        isRefreshOptionAvailable = false,
        isBackOptionAvailable = false
    ),
    VIEW_PROFILES(
        isLogoutOptionAvailable = false,
        isRefreshOptionAvailable = true,
        isBackOptionAvailable = true
    ),
    SWITCHING_PROFILES(
        isLogoutOptionAvailable = true,
        isRefreshOptionAvailable = false,
        isBackOptionAvailable = false
    ),
}
