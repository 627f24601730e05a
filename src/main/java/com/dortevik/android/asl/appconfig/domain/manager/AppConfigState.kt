/*
 * Models the manager's config state as one of two cases: a ready AppConfig, or the NotInitialised
 * singleton, which carries no config.
 */
package com.dortevik.android.asl.appconfig.domain.manager

import com.dortevik.android.asl.appconfig.domain.models.AppConfig

sealed class AppConfigState {
    data class AppConfigReady(val appConfig: AppConfig) : AppConfigState()
    object NotInitialised : AppConfigState()
}
