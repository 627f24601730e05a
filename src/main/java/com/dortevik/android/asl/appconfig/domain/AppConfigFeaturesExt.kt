/*
 * Feature checks against the app config the manager currently holds; the manager is looked up from
 * ServiceManager on each call. When no config is loaded, every feature reads as disabled. The
 * JvmName functions take the same single argument type as the extensions, which compile to
 * identical static signatures, so distinct JVM names are needed to avoid a clash.
 */
package com.dortevik.android.asl.appconfig.domain

import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.managers.ServiceManager

private val appConfigManager: AppConfigManager
    get() = ServiceManager.instance.getManagerV2("app_config_manager") as AppConfigManager

private val currentAppConfig: AppConfig?
    get() = appConfigManager.appConfig

fun AppConfigApplicationFeature.isEnabled(): Boolean =
    currentAppConfig?.isAppFeatureEnabled(this) ?: false

fun AppConfigFeature.isEnabled(): Boolean =
    currentAppConfig?.isFeatureEnabled(this) ?: false

/**
 * Same as the extension form, for callers that pass the feature as an argument.
 */
@JvmName("isAppFeatureEnabled")
fun isEnabled(appFeature: AppConfigApplicationFeature): Boolean = appFeature.isEnabled()

@JvmName("isFeatureEnabled")
fun isEnabled(feature: AppConfigFeature): Boolean = feature.isEnabled()
