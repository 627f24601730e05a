/*
 * Resolves the app's configuration by combining a remote config source with a local cache. Lookups
 * first read the selected config name from the locally saved AppConfigInfo. They then fetch the
 * matching remote config, and a successful fetch is written to the cache. When the remote side
 * reports an unsupported version or an invalid format, the last cached copy is used instead. App
 * configs, countries, nodes and a node for a server URL are all derived from that resolved config,
 * while colors and app names follow the same fetch, cache and fallback pattern. Changing or
 * clearing the AppConfigInfo wipes the cached configs so that fallbacks cannot return data from an
 * earlier selection.
 */
package com.dortevik.android.asl.appconfig.data.repository

import com.dortevik.android.asl.appconfig.data.models.getAppColorsConfig
import com.dortevik.android.asl.appconfig.data.models.getAppConfig
import com.dortevik.android.asl.appconfig.data.models.getAppNamesConfig
import com.dortevik.android.asl.appconfig.data.models.getCountries
import com.dortevik.android.asl.appconfig.data.models.getNode
import com.dortevik.android.asl.appconfig.data.models.getNodes
import com.dortevik.android.asl.appconfig.data.models.RemoteConfig
import com.dortevik.android.asl.appconfig.data.models.toAppConfigPresenceOptions
import com.dortevik.android.asl.appconfig.data.models.isSupportedConfigVersionFullCheck
import com.dortevik.android.asl.appconfig.data.source.LocalConfigDataSource
import com.dortevik.android.asl.appconfig.data.source.RemoteConfigDataSource
import com.dortevik.android.asl.appconfig.domain.models.AppColorsConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfigError
import com.dortevik.android.asl.appconfig.domain.models.AppConfigInfo
import com.dortevik.android.asl.appconfig.domain.models.AppConfigMigrationData
import com.dortevik.android.asl.appconfig.domain.models.AppNamesConfig
import com.dortevik.android.asl.appconfig.domain.models.AppNamesConfigError
import com.dortevik.android.asl.appconfig.domain.models.ColorsConfigError
import com.dortevik.android.asl.appconfig.domain.models.Node
import com.dortevik.android.asl.appconfig.domain.repository.AppConfigRepository
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.v2.mapper.normalizeUrl

import kotlinx.coroutines.flow.Flow

private const val LOG_TAG = "AppConfigRepositoryImpl:"

class AppConfigRepositoryImpl(
    private val remoteDataSource: RemoteConfigDataSource,
    private val localDataSource: LocalConfigDataSource
) : AppConfigRepository {

    /**
     * Passed through from the remote source unchanged; this class emits nothing on it itself.
     */
    override val appConfigUpdateEvent: Flow<Boolean> = remoteDataSource.appConfigUpdateEvent

    override suspend fun setup() {
        remoteDataSource.setup()
    }

    /**
     * Returns true only when the caches were wiped and the new info stored. Returns false,
     * touching nothing, when the saved info equals the new one by == and no forced clear is asked.
     * Example: the same info with forceClearAppData = true still clears everything and returns
     * true.
     */
    override fun setAppConfigInfo(appConfigInfo: AppConfigInfo, forceClearAppData: Boolean): Boolean {
        ASLog.d("$LOG_TAG setAppConfigInfo: appConfigInfo = $appConfigInfo, forceClearAppData = $forceClearAppData")

        val savedAppConfigInfo = localDataSource.getAppConfigInfo()
        ASLog.d("$LOG_TAG setAppConfigInfo: savedAppConfigInfo = $savedAppConfigInfo")

        return if (savedAppConfigInfo == appConfigInfo && !forceClearAppData) {
            false
        } else {
            ASLog.d("$LOG_TAG setAppConfigInfo: clearing saved configs and set new AppConfigInfo")
            // These three caches are the ones the fallback paths read, so they are emptied before
            // the new info is saved. The saved app names config is left as it is.
            localDataSource.removeAppConfig()
            localDataSource.removeSavedRemoteConfig()
            localDataSource.removeColorsConfig()
            localDataSource.saveAppConfigInfo(appConfigInfo)
            true
        }
    }

    /**
     * Performs the same wipe as setAppConfigInfo but stores null, so afterwards getAppColorsConfig
     * fails with UnavailableFeatureError and remote config lookups receive a null name.
     */
    override fun clearAppConfigInfo() {
        ASLog.d("$LOG_TAG clearAppConfigInfo")
        localDataSource.removeAppConfig()
        localDataSource.removeSavedRemoteConfig()
        localDataSource.removeColorsConfig()
        localDataSource.saveAppConfigInfo(null)

    }

    override fun getAppConfigInfo(): AppConfigInfo? {
        return localDataSource.getAppConfigInfo()
    }

    override suspend fun updateConfig(forceUpdate: Boolean) {
        remoteDataSource.updateConfig(forceUpdate = forceUpdate)
    }

    override suspend fun activateConfig() {
        remoteDataSource.activateConfig()
    }

    override suspend fun getSavedAppConfigLocally(): AppConfig? {
        return localDataSource.getAppConfig()
    }

    /**
     * Checks only the locally cached remote config, never a fresh fetch; with nothing cached, the
     * safe-call chain yields null and the result is false.
     */
    override fun checkVersion(): Boolean {
        return localDataSource.getRemoteConfig()?.version.isSupportedConfigVersionFullCheck() ?: false
    }

    override fun removeSavedRemoteConfig() {
        localDataSource.removeSavedRemoteConfig()
    }

    override suspend fun getAppConfigMigrationData(): AppConfigMigrationData? {
        return localDataSource.getAppConfigMigrationData()
    }

    override suspend fun saveAppConfigLocally(appConfig: AppConfig) {
        localDataSource.saveAppConfig(appConfig = appConfig)
    }

    /**
     * Goes through getRemoteConfig, so a successful fetch here also refreshes the cached remote
     * config as a side effect.
     */
    override fun getAppConfig(node: String, country: String): Result<AppConfig> {
        val appConfigName = localDataSource.getAppConfigInfo()?.appConfigName
        ASLog.d("$LOG_TAG getAppConfig: appConfigName = $appConfigName, node = $node, country = $country")

        return parseAppConfig(getRemoteConfig(appConfigName), node, country)
    }

    /**
     * Parses the local default config for the current name instead of the remote one; nothing is
     * saved to the cache on this path.
     */
    override fun getDefaultAppConfig(node: String, country: String): Result<AppConfig> {
        val appName = localDataSource.getAppConfigInfo()?.appConfigName
        ASLog.d("$LOG_TAG getDefaultAppConfig: appName = $appName, node = $node, country = $country")

        val defaultRemoteConfig = localDataSource.getLocalDefaultConfig(appName)

        return parseAppConfig(defaultRemoteConfig, node, country)
    }

    /**
     * Maps the three outcomes: Success with null data gives IncorrectDataError, no match for node,
     * country and whitelabel gives AppConfigNotFound, and any Failure is passed on with its
     * original error.
     */
    private fun parseAppConfig(
        remoteConfigResult: Result<RemoteConfig>,
        node: String,
        country: String
    ): Result<AppConfig> {
        return when (remoteConfigResult) {
            is Result.Success -> {
                val remoteConfig = remoteConfigResult.data ?: return Result.Failure(Error.IncorrectDataError)
                ASLog.d("$LOG_TAG getAppConfig: remoteConfig = $remoteConfig")

                // Read from the remote source on every call, so the lookup uses whatever
                // whitelabel name it holds at that moment.
                val whitelabelName = remoteDataSource.whitelabelName

                ASLog.d("$LOG_TAG getAppConfig: get AppConfig for node = $node, country = $country, whitelabelName = $whitelabelName")
                val appConfig =
                    remoteConfig.getAppConfig(node, country, whitelabelName = whitelabelName)
                ASLog.d("$LOG_TAG getAppConfig: appConfig = $appConfig")
                if (appConfig == null) {
                    ASLog.d("$LOG_TAG getAppConfig: app config not found for node = $node, country = $country, whitelabelName = $whitelabelName")
                    Result.Failure(AppConfigError.AppConfigNotFound)
                } else {
                    Result.Success(appConfig)
                }
            }
            is Result.Failure -> Result.Failure(remoteConfigResult.error)
        }
    }

    /**
     * An empty country list is reported as AppConfigNotFound, so callers never receive a Success
     * holding an empty list.
     */
    override fun getCountries(node: String): Result<List<AppConfig.Country>> {
        val appConfigName = localDataSource.getAppConfigInfo()?.appConfigName
        ASLog.d("$LOG_TAG getAvailableCountries: appConfigName = $appConfigName, node = $node")

        return when (val remoteConfigResult = getRemoteConfig(appConfigName)) {
            is Result.Success -> {
                val remoteConfig = remoteConfigResult.data ?: return Result.Failure(Error.IncorrectDataError)
                ASLog.d("$LOG_TAG getAvailableCountries: remoteConfig = $remoteConfig")

                val whitelabelName = remoteDataSource.whitelabelName

                ASLog.d("$LOG_TAG getAvailableCountries: get Countries for node = $node, whitelabelName = $whitelabelName")
                val availableCountries =
                    remoteConfig.getCountries(node, whitelabelName = whitelabelName)
                ASLog.d("$LOG_TAG getAvailableCountries: availableCountries = $availableCountries")
                if (availableCountries.isEmpty()) {
                    Result.Failure(AppConfigError.AppConfigNotFound)
                } else {
                    Result.Success(availableCountries)
                }
            }
            is Result.Failure -> Result.Failure(remoteConfigResult.error)
        }
    }

    /**
     * Unlike the country and app config lookups, nodes are not filtered by whitelabel name; an
     * empty list again becomes AppConfigNotFound.
     */
    override fun getNodes(): Result<List<Node>> {
        val appConfigName = localDataSource.getAppConfigInfo()?.appConfigName
        ASLog.d("$LOG_TAG getNodes: appConfigName = $appConfigName")

        return when (val remoteConfigResult = getRemoteConfig(appConfigName)) {
            is Result.Success -> {
                val remoteConfig = remoteConfigResult.data ?: return Result.Failure(Error.IncorrectDataError)
                ASLog.d("$LOG_TAG getNodes: remoteConfig = $remoteConfig")

                val nodes = remoteConfig.getNodes()
                ASLog.d("$LOG_TAG getNodes: nodes = $nodes")
                if (nodes.isEmpty()) {
                    Result.Failure(AppConfigError.AppConfigNotFound)
                } else {
                    Result.Success(nodes)
                }
            }
            is Result.Failure -> Result.Failure(remoteConfigResult.error)
        }
    }

    /**
     * Works in two steps: first find the server key whose kazoo URL matches the given URL, then
     * find the node that maps the country to that key. A missing match at either step is a
     * Success(null), not a Failure.
     */
    override fun getNode(kazooApiUrl: String, country: String): Result<Node?> {
        val appConfigName = localDataSource.getAppConfigInfo()?.appConfigName
        ASLog.d("$LOG_TAG getNode: kazooApiUrl = $kazooApiUrl, country = $country, appConfigName = $appConfigName")
        return when (val remoteConfigResult = getRemoteConfig(appConfigName)) {
            is Result.Success -> {
                val remoteConfig = remoteConfigResult.data ?: return Result.Failure(Error.IncorrectDataError)
                ASLog.d("$LOG_TAG getNode: remoteConfig = $remoteConfig")

                // Both sides are normalized with the same function before comparing, so the match
                // does not depend on the raw spelling of either URL.
                val normalizedUrl = kazooApiUrl.normalizeUrl()

                // If several servers match, the first in the map's iteration order wins.
                val serverKey = remoteConfig.servers.entries
                        .firstOrNull { it.value.kazoo.url.normalizeUrl() == normalizedUrl }
                        ?.key

                // No server match URL
                if (serverKey == null) {
                    Result.Success(null)
                } else {
                    // Example: with servers {"s1" → kazoo url U} and nodes {"eu" →
                    // availableCountries {"DE" → "s1"}}, a call with URL U and country "DE" yields
                    // key "s1", then node key "eu". With country "FR", which maps to no server,
                    // the node is null.
                    val nodeWithSingleServerKey = remoteConfig.nodes.entries
                        .firstOrNull { it.value.availableCountries[country] == serverKey }
                        ?.key

                    // getNode is called on the node's map key, not on the node value.
                    val node = nodeWithSingleServerKey?.let { it.getNode() }
                    Result.Success(node)
                }
            }
            is Result.Failure -> Result.Failure(remoteConfigResult.error)
        }
    }

    /**
     * Without a selected config name the remote source is never asked, and the result is
     * UnavailableFeatureError.
     */
    override fun getAppColorsConfig(): Result<AppColorsConfig> {
        val appConfigName = localDataSource.getAppConfigInfo()?.appConfigName
        ASLog.d("$LOG_TAG getAppColorsConfig: appConfigName = $appConfigName")
        return when (appConfigName) {
            null -> {
                Result.Failure(Error.UnavailableFeatureError)
            }
            else -> {
                when (val colorsConfigResult = getColorsConfig(appConfigName)) {
                    is Result.Success -> {
                        val colorsConfig = colorsConfigResult.data
                        ASLog.d("$LOG_TAG getAppColorsConfig: colorsConfig = $colorsConfig")
                        Result.Success(colorsConfig)
                    }
                    is Result.Failure -> colorsConfigResult
                }
            }
        }
    }

    /**
     * On a remote success, the names config is converted and saved before the customer lookup, so
     * a NotFound result still leaves fresh names cached. If the conversion fails, the result is
     * InvalidFormat and nothing is saved.
     */
    override fun getAppConfigName(customerName: String): Result<String> {
        return when (val remoteConfigResult = remoteDataSource.getAppNamesConfig()) {
            is Result.Success -> {
                val localConfig: AppNamesConfig?
                val remoteConfig = remoteConfigResult.data ?: return Result.Failure(Error.IncorrectDataError)
                localConfig = remoteConfig.getAppNamesConfig()
                localConfig?.let {
                    localDataSource.saveAppNamesConfig(it) // Local App names saving
                } ?: return Result.Failure(AppNamesConfigError.AppNamesConfigInvalidFormat)

                localConfig.appNames[customerName]?.let {
                    Result.Success(it)
                } ?: Result.Failure(AppNamesConfigError.AppNamesConfigNotFound)
            }
            is Result.Failure -> {
                // Only the unsupported-version and invalid-format errors trigger the cached
                // fallback; any other error, or an empty cache, returns the remote error
                // unchanged.
                var localConfig: AppNamesConfig? = null
                val error = remoteConfigResult.error
                when (error) {
                    is AppNamesConfigError.AppNamesConfigUnsupportedVersion,
                    is AppNamesConfigError.AppNamesConfigInvalidFormat -> {
                        localConfig = localDataSource.getAppNamesConfig()
                    }
                    else -> Unit
                }

                // When the cached names exist but lack this customer, the result is
                // AppNamesConfigNotFound rather than the original remote error.
                localConfig?.let {
                    it.appNames[customerName]?.let {
                        Result.Success(it)
                    } ?: Result.Failure(AppNamesConfigError.AppNamesConfigNotFound)
                } ?:
                    Result.Failure(error)
            }
        }
    }

    /**
     * Mirrors getAppConfigName for colors: a converted remote config is cached and returned, a
     * failed conversion gives ColorsConfigInvalidFormat, and only version or format errors fall
     * back to the cached colors.
     */
    private fun getColorsConfig(appConfigName: String): Result<AppColorsConfig> {
        return when (val remoteConfigResult = remoteDataSource.getColorsConfig(appConfigName)) {
            is Result.Success -> {
                val localConfig: AppColorsConfig?
                val remoteConfig = remoteConfigResult.data ?: return Result.Failure(Error.IncorrectDataError)
                localConfig = remoteConfig.getAppColorsConfig()
                localConfig?.let {
                    localDataSource.saveColorsConfig(localConfig) // Local colors config saving
                } ?: return Result.Failure(ColorsConfigError.ColorsConfigInvalidFormat)


                Result.Success(localConfig)
            }
            is Result.Failure -> {
                val localConfig: AppColorsConfig?
                val error = remoteConfigResult.error
                when (error) {
                    is ColorsConfigError.ColorsConfigUnsupportedVersion,
                    is ColorsConfigError.ColorsConfigInvalidFormat -> {
                        ASLog.d("$LOG_TAG getColorsConfig: Try to get colors config locally")
                        localConfig = localDataSource.getColorsConfig()
                    }
                    else -> {
                        // For every other error type, no fallback is attempted and the remote
                        // error is returned.
                        localConfig = null
                    }
                }

                localConfig?.let {
                    Result.Success(it)
                } ?:
                Result.Failure(error)
            }
        }
    }

    override suspend fun resetToDefaultConfig() {
        remoteDataSource.resetToDefaultConfig()
    }

    override fun onCleared() {
        remoteDataSource.onCleared()
    }

    /**
     * Central fetch used by every remote-config lookup. A success with non-null data is saved and
     * the original result returned. A failure falls back to the cached config only for
     * AppConfigUnsupportedVersion or AppConfigInvalidFormat, otherwise the remote failure is
     * returned as is.
     */
    private fun getRemoteConfig(appConfigName: String?): Result<RemoteConfig> {
        return when (val remoteConfigResult = remoteDataSource.getRemoteConfig(appConfigName)) {
            is Result.Success -> {
                val remoteConfig = remoteConfigResult.data ?: return Result.Failure(Error.IncorrectDataError)
                localDataSource.saveRemoteConfig(remoteConfig) // Local config saving
                remoteConfigResult
            }
            is Result.Failure -> {
                var localConfig: RemoteConfig? = null
                val error = remoteConfigResult.error
                ASLog.d("$LOG_TAG getAppConfig: An error happened during remote config parsing, error = $error")
                when (error) {
                    is AppConfigError.AppConfigUnsupportedVersion,
                    is AppConfigError.AppConfigInvalidFormat -> {
                        ASLog.d("$LOG_TAG getAppConfig: Try to get remote config locally")
                        localConfig = localDataSource.getRemoteConfig()
                    }
                    else -> Unit
                }

                // A cached copy found here comes back as a Success, so callers cannot tell it
                // apart from fresh remote data.
                localConfig?.let {
                    Result.Success(it)
                } ?: remoteConfigResult
            }
        }
    }

    /**
     * Reads only the cached remote config; returns null when nothing is cached or it has no
     * presence sets, and otherwise keeps each key while converting its value.
     */
    override fun getPresenceOptionsSets(): Map<String, AppConfig.PresenceOptions>? {
        return localDataSource.getRemoteConfig()?.presenceOptionsSets?.mapValues { it.value.toAppConfigPresenceOptions() }
    }
}
