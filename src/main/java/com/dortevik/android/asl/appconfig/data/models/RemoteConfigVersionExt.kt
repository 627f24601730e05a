/*
 * Decides whether a remote config's version string is one this app can read, per ConfigType. Each
 * type has a supported major and minor version, and supportedVersion joins them for logging.
 * isSupportedConfigVersion compares only the major part, while isSupportedConfigVersionFullCheck
 * also needs a minor part at or above the supported one. Both return fallbackResult for null or
 * unparsable input.
 */
package com.dortevik.android.asl.appconfig.data.models

import com.dortevik.android.asl.utils.ASLog

private const val LOG_TAG = "RemoteConfigVersionExt:"

private const val SUPPORTED_MAJOR_VERSION = 5
private const val SUPPORTED_MINOR_VERSION = 0
private const val COLORS_SUPPORTED_MAJOR_VERSION = 1
private const val COLORS_SUPPORTED_MINOR_VERSION = 0
private const val APP_NAMES_SUPPORTED_MAJOR_VERSION = 1
private const val APP_NAMES_SUPPORTED_MINOR_VERSION = 0

/**
 * For APP_CONFIG this gives "5.0"; here it appears only in log messages.
 */
internal val ConfigType.supportedVersion: String
    get() = "$supportedMajorVersion.$supportedMinorVersion"

/**
 * The when has no else branch, so a new ConfigType value needs a case here and in
 * supportedMinorVersion.
 */
private val ConfigType.supportedMajorVersion: Int
    get() = when (this) {
        ConfigType.APP_CONFIG -> SUPPORTED_MAJOR_VERSION
        ConfigType.COLORS_CONFIG -> COLORS_SUPPORTED_MAJOR_VERSION
        ConfigType.APP_NAMES_CONFIG -> APP_NAMES_SUPPORTED_MAJOR_VERSION
    }

private val ConfigType.supportedMinorVersion: Int
    get() = when (this) {
        ConfigType.APP_CONFIG -> SUPPORTED_MINOR_VERSION
        ConfigType.COLORS_CONFIG -> COLORS_SUPPORTED_MINOR_VERSION
        ConfigType.APP_NAMES_CONFIG -> APP_NAMES_SUPPORTED_MINOR_VERSION
    }

/**
 * This function checks if [this] version of config is supported (i.e. the major versions match).
 *
 * @param [fallbackResult] Return value if [this] is `null`
 *
 * @see supportedVersion
 */
internal fun String?.isSupportedConfigVersion(
    fallbackResult: Boolean = true,
    configType: ConfigType = ConfigType.APP_CONFIG,
): Boolean {
    ASLog.d(
        "$LOG_TAG isSupportedConfigVersion: version = $this, supported version = ${configType.supportedVersion}, configType = $configType"
    )
    // For APP_CONFIG, "5", "5.0" and "5.9.1" pass; "6.0" fails because the major must match
    // exactly; "" or "v5" fail to parse and give fallbackResult.
    return this?.run {
        split(".").takeIf { it.isNotEmpty() }?.get(0)?.run {
            val majorVersion = try {
                toInt()
            } catch (e: NumberFormatException) {
                // This labelled return ends only the inner run, and its value becomes the
                // function's result.
                return@run fallbackResult
            }

            (majorVersion == configType.supportedMajorVersion).also { result ->
                ASLog.d("$LOG_TAG isSupportedConfigVersion: Return result = $result")
            }
        }
    } ?: fallbackResult
}

/**
 * Copy of [isSupportedConfigVersion] that also checks the minor version to be at least the supported one.
 */
internal fun String?.isSupportedConfigVersionFullCheck(
    fallbackResult: Boolean = false,
    configType: ConfigType = ConfigType.APP_CONFIG,
): Boolean {
    ASLog.d(
        "$LOG_TAG isSupportedConfigVersionFullCheck:" +
                " version = $this, supported version = ${configType.supportedVersion}, configType = $configType"
    )
    // Unlike the major-only check, a version without a dot, such as "5", is rejected by takeIf and
    // gives fallbackResult, which defaults to false here.
    return this?.run {
        split(".").also { ASLog.d("$LOG_TAG isSupportedConfigVersionFullCheck: versionParts = $it") }
            .takeIf { it.isNotEmpty() && it[0] != null && it.getOrNull(1) != null }
            ?.let { versionParts ->
                val majorVersion = try {
                    versionParts[0].toInt()
                } catch (e: NumberFormatException) {
                    ASLog.e("$LOG_TAG isSupportedConfigVersionFullCheck: Unable to parse version, major part", e)
                    // Because let is inline, this return leaves the whole function, not just the
                    // lambda.
                    return fallbackResult
                }

                // Only the first two parts are read: "5.2" gives true, "5.0.7" gives true, and
                // "4.9" gives false.
                val minorVersion = try {
                    versionParts[1].toInt()
                } catch (e: NumberFormatException) {
                    ASLog.e("$LOG_TAG isSupportedConfigVersionFullCheck: Unable to parse version, minor part", e)
                    return fallbackResult
                }

                ((majorVersion == configType.supportedMajorVersion) && (minorVersion >= configType.supportedMinorVersion)).also {
                        result ->
                    ASLog.d("$LOG_TAG isSupportedConfigVersionFullCheck: Return result = $result")
                }
            }
    } ?: fallbackResult
}
