/*
 * Converts remote app names into the domain config. It returns null when the remote map is empty,
 * so callers get no config.
 */
package com.dortevik.android.asl.appconfig.data.models

import com.dortevik.android.asl.appconfig.domain.models.AppNamesConfig

internal fun AppNamesRemoteConfig.getAppNamesConfig(): AppNamesConfig? {
    val appNamesMap = appNames.toMap()

    return if (appNamesMap.isNotEmpty()) {
        AppNamesConfig(appNamesMap)
    } else {
        null
    }
}
