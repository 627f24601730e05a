/*
 * Sealed colors configuration errors that mirror the app names cases: not found, invalid format,
 * unsupported version.
 */
package com.dortevik.android.asl.appconfig.domain.models

/**
 * Error types for colors configuration operations
 */
sealed class ColorsConfigError : AppConfigError() {
    /**
     * Objects carry no detail, so each case is one shared instance.
     */
    object ColorsConfigNotFound : ColorsConfigError()
    object ColorsConfigInvalidFormat : ColorsConfigError()
    object ColorsConfigUnsupportedVersion : ColorsConfigError()
}
