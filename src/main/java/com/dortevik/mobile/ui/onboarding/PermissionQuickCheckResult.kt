/*
 * Result of a quick grant check: a known answer, or none.
 */
package com.dortevik.mobile.ui.onboarding

internal sealed class PermissionQuickCheckResult {
    class PermissionCheck(val isAllowed: Boolean) : PermissionQuickCheckResult()
    object UnableToCheck : PermissionQuickCheckResult()
}
