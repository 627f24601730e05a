package com.dortevik.mobile.ui.settings.application.icon

import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager

/**
 * Utility methods and constants for handling the application icons. These use "activity-alias" to define icons.
 * An "activity-alias" has an enabled-state that can only be changed with the help of the `PackageManager`.
 */
internal class AppIconUtils {
    companion object {
        // The manifest: meta-data key holding the title of the alias activity
        const val META_DATA_KEY_ALIAS_TITLE = "com.dortevik.office2.ALIAS_TITLE"

        // The manifest: Does the user get to select this alias, or is it only used during login?
        const val META_DATA_KEY_ALIAS_AVAILABLE = "com.dortevik.office2.ALIAS_AVAILABLE"

        /**
         * metaData is null when the alias declares no meta-data, so it must be checked before the
         * key lookup.
         */
        fun isIconChangeActivityAlias(activityInfo: ActivityInfo): Boolean {
            return activityInfo.metaData != null && activityInfo.metaData.containsKey(META_DATA_KEY_ALIAS_TITLE)
        }

        fun isAliasComponentEnabled(packageManager: PackageManager, aliasInfo: ActivityInfo, packageName: String): Boolean {
            val aliasComponent = createComponentName(aliasInfo.name, packageName)
            return when (packageManager.getComponentEnabledSetting(aliasComponent)) {
                // DEFAULT means the manifest's android:enabled value applies; every other state,
                // including DISABLED_USER, counts as off.
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> aliasInfo.enabled
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
                else -> false
            }
        }

        /**
         * A default alias is enabled in the manifest, so resetting it to DEFAULT would leave it
         * on; it must be explicitly DISABLED. Other aliases return to DEFAULT, which is their
         * manifest-disabled state.
         */
        fun setAliasComponentEnabled(packageManager: PackageManager, alias: AliasModel, packageName: String, enabled: Boolean) {
            val newState = if (enabled) {
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            } else if (alias.isDefault) {
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            } else {
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
            }
            // DONT_KILL_APP keeps the running process alive while the launcher component changes.
            packageManager.setComponentEnabledSetting(
                createComponentName(alias.className, packageName),
                newState,
                PackageManager.DONT_KILL_APP
            )
        }

        fun createComponentName(className: String, packageName: String): ComponentName {
            return ComponentName(packageName, className)
        }

        /**
         * Throws IllegalStateException unless exactly one alias is the manifest default and at
         * least one is selected.
         */
        fun checkAliases(iconAliases: List<AliasModel>) {
            val defaultAliases = iconAliases.count { it.isDefault }
            check(defaultAliases == 1) {
                "Multiple initial aliases enabled in manifest"
            }
            val enabledAlias = iconAliases.find { it.isSelected }
            checkNotNull(enabledAlias) {
                "No initial alias enabled in manifest"
            }
        }
    }
}
