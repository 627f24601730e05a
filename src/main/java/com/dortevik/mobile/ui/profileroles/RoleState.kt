/*
 * Names the three display states a role can take.
 */
package com.dortevik.mobile.ui.profileroles

internal enum class RoleState {
    LOGGED_IN_ROLE, SELECTABLE, INFO_ONLY,
}
