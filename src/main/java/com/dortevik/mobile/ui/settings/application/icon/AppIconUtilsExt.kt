/*
 * Reads and writes which launcher activity-alias is active, with the PackageManager enabled
 * settings as the only store of that choice. getIconAliases scans the package's activities,
 * including disabled ones, and keeps those carrying the alias-title meta-data as AliasModels. It
 * then checks that the list has one default and a selected alias. onIconAliasesChanged validates a
 * list the same way and writes each isSelected back as an enabled setting. The other two functions
 * build on these to resolve the selected alias or to revert to the default.
 */
package com.dortevik.mobile.ui.settings.application.icon

import android.content.ComponentName
import android.content.pm.PackageManager

fun PackageManager.getIconAliases(packageName: String): List<AliasModel> {
    val manager = this
    val iconAliases = try {
        buildList<AliasModel> {
            manager.getPackageInfo(
                packageName,
                PackageManager.GET_ACTIVITIES or PackageManager.GET_DISABLED_COMPONENTS or PackageManager.GET_META_DATA
            ).activities?.forEach { activityInfo ->
                if (AppIconUtils.isIconChangeActivityAlias(activityInfo)) {
                    add(
                        AliasModel(
                            className = activityInfo.name,
                            title = activityInfo.metaData.getString(AppIconUtils.META_DATA_KEY_ALIAS_TITLE) ?: "",
                            iconResId = activityInfo.icon,
                            isSelected = AppIconUtils.isAliasComponentEnabled(manager, activityInfo, packageName),
                            isAvailable = activityInfo.metaData.getBoolean(AppIconUtils.META_DATA_KEY_ALIAS_AVAILABLE),
                            isDefault = activityInfo.enabled
                        )
                    )
                }
            }
        }
    } catch (e: PackageManager.NameNotFoundException) {
        // An unknown package name reaches callers as an unchecked RuntimeException.
        throw RuntimeException(e)
    }
    AppIconUtils.checkAliases(iconAliases)
    return iconAliases
}

fun PackageManager.onIconAliasesChanged(aliases: List<AliasModel>, packageName: String) {
    val manager = this
    AppIconUtils.checkAliases(aliases)
    aliases.forEach { alias ->
        AppIconUtils.setAliasComponentEnabled(manager, alias, packageName, alias.isSelected)
    }
}

fun PackageManager.getSelectedLoginComponentName(packageName: String): ComponentName {
    // first cannot fail here, because getIconAliases already required a selected alias.
    return getIconAliases(packageName).first { it.isSelected }.let {
        AppIconUtils.createComponentName(it.className, packageName)
    }
}

fun PackageManager.useDefaultIconAlias(packageName: String) {
    getIconAliases(packageName).map {
        // Exactly one default exists, so exactly one alias ends up selected.
        it.copy(isSelected = it.isDefault)
    }.let {
        onIconAliasesChanged(it, packageName)
    }
}
