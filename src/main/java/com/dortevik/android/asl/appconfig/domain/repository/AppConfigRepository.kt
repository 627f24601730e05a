package com.dortevik.android.asl.appconfig.domain.repository

import com.dortevik.android.asl.appconfig.domain.models.AppColorsConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfigInfo
import com.dortevik.android.asl.appconfig.domain.models.AppConfigMigrationData
import com.dortevik.android.asl.appconfig.domain.models.Node
import com.dortevik.android.asl.errorhandling.domain.Result
import kotlinx.coroutines.flow.Flow

/**
 * Interface providing access to SDK configuration data from various data sources.
 */
interface AppConfigRepository {

    /**
     * Update information about website and version of SDKConfig.
     *
     * @param appConfigInfo New AppConfig information.
     * @param forceClearAppData If **true**, app data is forced to be cleared.
     *
     * Returns **true** if the stored information was changed.
     */
    fun setAppConfigInfo(
        appConfigInfo: AppConfigInfo,
        forceClearAppData: Boolean = false
    ): Boolean

    /**
     * Return information about website and version of SDKConfig which previously set by [setAppConfigInfo] method call.
     */
    fun getAppConfigInfo(): AppConfigInfo?

    /**
     * Load SDK configuration.
     */
    suspend fun setup()

    /**
     * Cleanup AppConfig information that previously was set by
     * [setAppConfigInfo] method call
     */
    fun clearAppConfigInfo()

    /**
     * Return data object with app colors
     */
    fun getAppColorsConfig(): Result<AppColorsConfig>

    /**
     * Return data object with [node] and [country]
     */
    fun getAppConfig(node: String, country: String): Result<AppConfig>

    /**
     * Return data object with default [node] and [country]
     */
    fun getDefaultAppConfig(node: String, country: String): Result<AppConfig>

    /**
     * Return list of the app config nodes
     */
    fun getNodes(): Result<List<Node>>

    /**
     * Get a node by API URL
     */
    fun getNode(kazooApiUrl: String, country: String): Result<Node?>

    /**
     * Return data object with app config country
     */
    fun getCountries(node: String): Result<List<AppConfig.Country>>

    /**
     * Get app config name
     */
    fun getAppConfigName(customerName: String): Result<String>

    /**
     * Checks whether the SDK has been updated.
     * @return true if the SDK has been updated.
     */
    fun checkVersion(): Boolean

    /**
     * Return presence options sets
     */
    fun getPresenceOptionsSets(): Map<String, AppConfig.PresenceOptions>?

    /**
     * Update previously loaded configuration with fresh values.
     *
     * @param forceUpdate Forces configuration update.
     */
    suspend fun updateConfig(forceUpdate: Boolean = false)

    /**
     * Save [AppConfig] data to local storage
     */
    suspend fun saveAppConfigLocally(appConfig: AppConfig)

    /**
     * Get [AppConfig] data from local storage
     */
    suspend fun getSavedAppConfigLocally(): AppConfig?

    /**
     * Get [AppConfigMigrationData] with info about which version can be migrated to the current one
     */
    suspend fun getAppConfigMigrationData(): AppConfigMigrationData?

    /**
     * Reset AppConfig to default values
     */
    suspend fun resetToDefaultConfig()

    /**
     * Remove saved remote AppConfig
     */
    fun removeSavedRemoteConfig()

    /**
     * Activates AppConfig with values saved locally
     */
    suspend fun activateConfig()

    /**
     * Clear resources related to [AppConfigRepository]
     */
    fun onCleared()

    /**
     * Returns [Flow] to be informed about AppConfig update
     */
    val appConfigUpdateEvent: Flow<Boolean>
}
