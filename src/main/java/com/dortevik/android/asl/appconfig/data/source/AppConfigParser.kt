/*
 * Parses the three remote config JSON strings into their models through one shared parse step.
 * parse rejects a null or blank string and first decodes only the version field. It checks that
 * version against the config type, and only then decodes the whole string with the decoder it was
 * given. Decoding errors become AppConfigInvalidFormat. parseColorsConfig then picks the colors of
 * one app out of the decoded map.
 */
package com.dortevik.android.asl.appconfig.data.source

import com.dortevik.android.asl.appconfig.data.models.AppNamesRemoteConfig
import com.dortevik.android.asl.appconfig.data.models.ColorsRemoteConfig
import com.dortevik.android.asl.appconfig.data.models.ConfigType
import com.dortevik.android.asl.appconfig.data.models.RemoteConfig
import com.dortevik.android.asl.appconfig.data.models.RemoteConfigVersion
import com.dortevik.android.asl.appconfig.data.models.isSupportedConfigVersion
import com.dortevik.android.asl.appconfig.domain.models.AppConfigError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.utils.ASLog
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Parses the JSON of the app config, the colors config and the app names config. The version is
 * checked first: an unsupported major version gives AppConfigUnsupportedVersion, JSON that does not
 * fit the model gives AppConfigInvalidFormat.
 */
class AppConfigParser {

    /**
     * One Json instance serves every decoder. ignoreUnknownKeys skips keys the models lack.
     * isLenient accepts loosely quoted input. coerceInputValues turns a JSON null for a non-null
     * property with a default, or an unknown enum value, into that default.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
    }

    /**
     * Decodes the full RemoteConfig once its version passes the APP_CONFIG check.
     */
    fun parseConfig(configString: String?): Result<RemoteConfig> =
        parse(configString, ConfigType.APP_CONFIG) { json.decodeFromString(RemoteConfig.serializer(), it) }

    /**
     * @return the colors of the app named appNameKey, AppConfigNotFound when the config has none
     */
    fun parseColorsConfig(colorsConfigString: String?, appNameKey: String): Result<ColorsRemoteConfig.ColorsConfig> {
        // A decoded colors config with no colors map, or with no entry for appNameKey, is reported
        // as AppConfigNotFound, the same as a missing string. A parse failure passes its error
        // through unchanged.
        return when (val result = parse(colorsConfigString, ConfigType.COLORS_CONFIG) {
            json.decodeFromString(ColorsRemoteConfig.serializer(), it)
        }) {
            is Result.Success -> result.data?.colors?.get(appNameKey)
                ?.let { Result.Success(it) }
                ?: Result.Failure(AppConfigError.AppConfigNotFound)
            is Result.Failure -> Result.Failure(result.error)
        }
    }

    internal fun parseAppNamesConfig(appNamesConfigString: String?): Result<AppNamesRemoteConfig> =
        parse(appNamesConfigString, ConfigType.APP_NAMES_CONFIG) { json.decodeFromString(AppNamesRemoteConfig.serializer(), it) }

    private fun <T> parse(configString: String?, configType: ConfigType, decode: (String) -> T): Result<T> {
        // Null, empty or whitespace-only input is AppConfigNotFound rather than
        // AppConfigInvalidFormat, and nothing is decoded.
        if (configString.isNullOrBlank()) {
            ASLog.d("$LOG_TAG parse: empty $configType")
            return Result.Failure(AppConfigError.AppConfigNotFound)
        }
        return try {
            // Only the version is decoded here, and ignoreUnknownKeys lets the rest of the
            // document pass. When the version is supported, the same string is decoded a second
            // time by the decoder.
            val version = json.decodeFromString(RemoteConfigVersion.serializer(), configString).version
            // An unsupported version stops before the full decode. A config whose shape no longer
            // fits the model therefore gives AppConfigUnsupportedVersion, not a format error.
            if (!version.isSupportedConfigVersion(configType = configType)) {
                ASLog.d("$LOG_TAG parse: unsupported $configType version $version")
                Result.Failure(AppConfigError.AppConfigUnsupportedVersion)
            } else {
                Result.Success(decode(configString))
            }
        } catch (e: SerializationException) {
            ASLog.e("$LOG_TAG parse: invalid $configType", e)
            Result.Failure(AppConfigError.AppConfigInvalidFormat)
        } catch (e: IllegalArgumentException) {
            ASLog.e("$LOG_TAG parse: invalid $configType", e)
            Result.Failure(AppConfigError.AppConfigInvalidFormat)
        }
    }

    private companion object {
        private const val LOG_TAG = "AppConfigParser:"
    }
}
