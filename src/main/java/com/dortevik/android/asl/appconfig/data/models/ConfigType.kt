/*
 * Names three kinds of configuration, visible only within this module.
 */
package com.dortevik.android.asl.appconfig.data.models

internal enum class ConfigType {
    APP_CONFIG,
    COLORS_CONFIG,
    APP_NAMES_CONFIG,
}
