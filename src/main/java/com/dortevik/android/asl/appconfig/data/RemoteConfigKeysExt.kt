/*
 * Normalizes remote config keys by case: server and country keys become uppercase, and node keys
 * become lowercase.
 */
package com.dortevik.android.asl.appconfig.data

internal fun String.normalizeServerKey(): String {
    return uppercase()
}

internal fun String.normalizeCountryKey(): String {
    return uppercase()
}

internal fun String.normalizeNodeKey(): String {
    return lowercase()
}
