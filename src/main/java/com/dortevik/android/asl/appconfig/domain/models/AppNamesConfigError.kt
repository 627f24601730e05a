/*
 * Sealed app names configuration errors under AppConfigError, each a singleton, so a `when` over
 * them can be exhaustive.
 */
package com.dortevik.android.asl.appconfig.domain.models

sealed class AppNamesConfigError : AppConfigError() {
    object AppNamesConfigNotFound : AppNamesConfigError()
    object AppNamesConfigInvalidFormat : AppNamesConfigError()
    object AppNamesConfigUnsupportedVersion : AppNamesConfigError()
}
