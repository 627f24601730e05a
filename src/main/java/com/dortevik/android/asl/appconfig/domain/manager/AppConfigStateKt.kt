/*
 * Extension that reads the config out of any AppConfigState. NotInitialised gives null. The when
 * covers the sealed class exhaustively, so adding a new state subtype breaks compilation here
 * until it is handled.
 */
@file:JvmName("AppConfigStateKt")

package com.dortevik.android.asl.appconfig.domain.manager

import com.dortevik.android.asl.appconfig.domain.models.AppConfig

fun AppConfigState.getConfig(): AppConfig? {
    return when (this) {
        is AppConfigState.NotInitialised -> null
        is AppConfigState.AppConfigReady ->  this.appConfig
    }
}
