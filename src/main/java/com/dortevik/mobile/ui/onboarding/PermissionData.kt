/*
 * Describes how a permission is checked: runtime permission names, a settings action string, or no
 * check at all.
 */
package com.dortevik.mobile.ui.onboarding

sealed class PermissionData {
    class PermissionsArray(val permissions: Array<out String>): PermissionData()
    class SettingsAction(val action: String): PermissionData()
    object NoNeedToCheck : PermissionData()
}
