package com.dortevik.android.asl.appconfig.domain.models

import com.dortevik.android.asl.errorhandling.domain.CustomError

/**
 * Sealed, so a `when` listing all five errors needs no else branch. Each error is a single shared
 * object.
 */
sealed class AppConfigError : CustomError() {

    /**
     * AppConfigNotFound error
     * */
    object AppConfigNotFound : AppConfigError()

    /**
     * Empty or not selected app
     */
    object AppConfigUnselectedApp : AppConfigError()

    /**
     * Unsupported version error
     * */
    object AppConfigUnsupportedVersion : AppConfigError()

    /**
     * Breaking changes error
     * */
    object AppConfigBreakingChanges : AppConfigError()

    /**
     * Invalid config format error
     */
    object AppConfigInvalidFormat : AppConfigError()
}
