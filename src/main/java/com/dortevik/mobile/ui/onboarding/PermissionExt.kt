/*
 * Works out what each onboarding permission needs from the system on the running Android version,
 * builds the list of permissions to present, and quickly tests whether one is already granted.
 * getRequiredPermissions chooses between two list builders. The "special denied" builder calls
 * checkPermission, which turns getPermissionData into a PermissionQuickCheckResult, and isAllowed
 * reduces that result to a Boolean. Every branch reads Build.VERSION.SDK_INT, so the same
 * arguments can give different results on different devices.
 */
package com.dortevik.mobile.ui.onboarding

import android.Manifest
import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.core.content.PermissionChecker
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.mobile.notifications.canUseFullScreenIntent
import com.dortevik.mobile.ui.onboarding.PermissionQuickCheckResult.PermissionCheck
import com.dortevik.mobile.ui.onboarding.PermissionQuickCheckResult.UnableToCheck

/**
 * Runtime permission names are wrapped with toPermissionData. Versions where the grant does not
 * exist give NoNeedToCheck, and the full-screen case gives a settings screen action instead of
 * permission names.
 */
internal fun Permission.getPermissionData(): PermissionData {
    return when (this) {
        Permission.Contacts -> arrayOf(
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
        ).toPermissionData()

        Permission.Phone -> when {
            // READ_PHONE_NUMBERS is requested only from API 31 (S) upward; below that only
            // READ_PHONE_STATE is requested.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S -> arrayOf(
                Manifest.permission.READ_PHONE_STATE
            )

            else -> arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS
            )
        }.toPermissionData()

        Permission.Microphone -> arrayOf(
            Manifest.permission.RECORD_AUDIO
        ).toPermissionData()

        Permission.Notifications -> {
            // POST_NOTIFICATIONS exists only from API 33, so older versions have nothing to check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(
                    Manifest.permission.POST_NOTIFICATIONS
                ).toPermissionData()
            } else {
                PermissionData.NoNeedToCheck
            }
        }

        // From API 34 this grant goes through a settings screen, not a runtime dialog, so
        // checkPermission reports UnableToCheck for it.
        Permission.FullScreenNotifications ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                PermissionData.SettingsAction(
                    action = Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT
                )
            } else {
                PermissionData.NoNeedToCheck
            }
    }
}

/**
 * When onlySpecialDeniedPermissions is true, hideContacts is ignored and only the
 * notification-related permissions that are still missing are returned.
 */
internal fun getRequiredPermissions(
    context: Context,
    hideContacts: Boolean,
    onlySpecialDeniedPermissions: Boolean = false
): List<Permission> {
    return if (onlySpecialDeniedPermissions) {
        getOnlySpecialDeniedPermissions(context)
    } else {
        getRequiredPermissions(context, hideContacts)
    }
}

/**
 * Phone and Microphone are always included first. For example, on API 34 with hideContacts false
 * and canUseFullScreenIntent false, the result is Phone, Microphone, Contacts, Notifications,
 * FullScreenNotifications.
 */
private fun getRequiredPermissions(context: Context, hideContacts: Boolean): MutableList<Permission> {
    return mutableListOf<Permission>()
        .apply {
            add(Permission.Phone)
            add(Permission.Microphone)

            if (!hideContacts) {
                add(Permission.Contacts)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                add(Permission.Notifications)
            }

            // Listed only on API 34+ and only while canUseFullScreenIntent returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !context.canUseFullScreenIntent()) {
                add(Permission.FullScreenNotifications)
            }
        }
}

private fun getOnlySpecialDeniedPermissions(context: Context): MutableList<Permission> {
    return mutableListOf<Permission>().apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permission = Permission.Notifications
            // An UnableToCheck result counts as denied, so Notifications is added unless the check
            // positively reports a grant.
            if (!checkPermission(context, permission).isAllowed()) {
                add(permission)
            }
        }

        // Full-screen is not passed through checkPermission, because its SettingsAction data would
        // always give UnableToCheck; canUseFullScreenIntent is asked directly instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !context.canUseFullScreenIntent()) {
            add(Permission.FullScreenNotifications)
        }
    }
}

/**
 * The whole permission array goes to a single checkSelfPermission call, and only
 * PERMISSION_GRANTED counts as allowed. For example, Phone on API 31 checks READ_PHONE_STATE and
 * READ_PHONE_NUMBERS together.
 */
private fun checkPermission(context: Context, permission: Permission): PermissionQuickCheckResult {
    return when (val data = permission.getPermissionData()) {
        is PermissionData.PermissionsArray -> {
            if (data.permissions.isNotEmpty()) {
                val permissionCheckResult = PermissionsChecker.checkSelfPermission(
                    context,
                    data.permissions
                )
                PermissionCheck(
                    isAllowed = permissionCheckResult == PermissionChecker.PERMISSION_GRANTED
                )
            } else {
                // An empty array gives no answer rather than an automatic grant.
                UnableToCheck
            }
        }

        PermissionData.NoNeedToCheck -> {
            PermissionCheck(
                isAllowed = true
            )
        }

        is PermissionData.SettingsAction -> {
            UnableToCheck
        }
    }
}

/**
 * "Cannot tell" maps to false, so callers treat the permission as still needed.
 */
private fun PermissionQuickCheckResult.isAllowed(): Boolean {
    return when (this) {
        is PermissionCheck -> this.isAllowed
        UnableToCheck -> false
    }
}
