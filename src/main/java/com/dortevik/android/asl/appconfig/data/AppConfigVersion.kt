package com.dortevik.android.asl.appconfig.data

/**
 * AppConfig version supported by this model, split into major, minor and patch parts.
 */
object AppConfigVersion {

    /**
     * Together with minor and patch, the supported version reads 7.1.0.
     */
    const val APP_CONFIG_SUPPORTED_MAJOR_VERSION = 7

    const val APP_CONFIG_SUPPORTED_MINOR_VERSION = 1

    const val APP_CONFIG_SUPPORTED_PATCH_VERSION = 0
}
