package com.dortevik.android.asl.appconfig.domain.manager

import com.dortevik.android.asl.appconfig.domain.models.AppColorsConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfigInfo
import com.dortevik.android.asl.appconfig.domain.models.Node
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.init.InitializationBundle
import kotlinx.coroutines.flow.StateFlow

/**
 * Most operations suspend and return Result, so callers handle Result.Failure as a value instead
 * of getting a config back.
 */
interface AppConfigManager {

    /**
     * Returns AppConfig StateFlow to observe current AppConfig state.
     * when AppConfig is changed by setCustomNode or setNode output with new valid AppConfig will be emit.
     */
    val appConfigStateFlow: StateFlow<AppConfigState>

    /**
     * To be called by the client app: pre-initializes all required components
     * so that AppConfigManager will be ready to work.
     * If AppConfigManager is already initialized without any error
     * then no operation is performed.
     *
     * @param initBundle: InitializationBundle
     * @return if init is successful returns SetupResult.
     *         if init fails returns Result.Failure with Error
     */
    suspend fun setup(initBundle: InitializationBundle): Result<SetupResult>

    /**
     * Returns Result.Success object if config manager has been initialized,
     * otherwise returns Result.Failure object containing an error with
     * the description message.
     *
     * @return Result<AppConfigInfo>
     */
    suspend fun getAppConfigInfo(): Result<AppConfigInfo?>

    /**
     * Set the default node.
     *
     * @param node: Node
     * @return Result<Unit>
     */
    suspend fun setNode(node: Node): Result<Unit>

    /**
     * Set the default country.
     *
     * @param countryKey: String
     * @return Result<Boolean>
     */
    suspend fun setCountryKey(countryKey: String): Result<Boolean>

    /**
     * Set the node and country.
     *
     * @param nodeName: String
     * @param countryKey: String
     * @return Result<Unit>
     */
    suspend fun restoreStateFromNodeAndCountry(nodeName: String, countryKey: String): Result<Unit>

    /**
     * Set the custom node.
     *
     * @param server: Server
     * @return Result<Unit>
     */
    suspend fun setCustomNode(server: AppConfig.Server): Result<Unit>

    /**
     * Reset country and node to default values.
     */
    suspend fun getFallbackDefaultConfig(nodeName: String, countryKey: String): Result<Unit>

    /**
     * Returns a node list
     * @return Result<List<Node>>
     */
    suspend fun getNodes(): Result<List<Node>>

    /**
     * Returns a country list for provided node
     * @return Result<List<Country>>
     */
    suspend fun getCountries(node: String): Result<List<AppConfig.Country>>

    /**
     * Returns state of the AppConfig.
     * If AppConfig was not initialized app config information will be retrieved from AppConfig repository.
     * If over a period of time it wasn't possible to resolve app config  information from repository,
     * then NotInitialised state will be exposed.
     *
     * @return AppConfig
     */
    val appConfig : AppConfig?

    /**
     * Exposes App Color Config .
     */
    fun getAppColorsConfig(): Result<AppColorsConfig>

    /**
     * Not suspending and returns a plain Boolean, so unlike the Result lookups it cannot report a
     * failure.
     */
    fun isSelectableApp(): Boolean

    /**
     * Returns null when no options match the name. getPresenceOptionsSetName does the reverse
     * lookup and may also return null.
     */
    fun getPresenceOptionsSet(setName: String): AppConfig.PresenceOptions?

    fun getPresenceOptionsSetName(options: AppConfig.PresenceOptions): String?

    fun getTimers(blackhole: Int? = null): AppConfig.Timers

    /**
     * Both arguments default to null, so callers may pass either, both or neither. The return type
     * is non-null, so a value always comes back.
     */
    fun getParkingSlots(
        firstSlot: Int? = null,
        slotsCount: Int? = null
    ): AppConfig.ParkingSlots

    /**
     * Reports only success or failure. Any refreshed config has to be read afterwards through
     * appConfig or the state flow.
     */
    suspend fun forceUpdateRemoteConfig(): Result<Unit>

    /**
     * Also returns Result<Unit>, so a failed reset comes back as Result.Failure, not as a fallback
     * config.
     */
    suspend fun resetToDefaultRemoteConfig(): Result<Unit>

    /**
     * Save AppConfig stored in AppConfigProviderImpl.
     */
    suspend fun saveConfig(): Result<AppConfig>

    /**
     * Returns name of application.
     */
    suspend fun getAppName(): Result<String>

    /**
     * Quick setup method.
     *
     * 1. Refresh default config.
     * 2. If AppConfigInfo exists from prev step got default config from server,
     *    function should return AppConfigInfo.
     * 3. Otherwise server should return a list of Node+Country-configs:
     *    3.Urgent. Clear appName, API-secrets
     *    3.Alternative. If there is only Node+Country saved in secured storage function should
     *                   return this saved Node + Country, error otherwise.
     *
     * */
    suspend fun quickSetup(): Result<SetupResult>

    /**
     * clears appName.
     */
    suspend fun clearAppConfigName(): Result<Unit>

    /**
     * Not suspending and returns Unit, so the caller sees neither completion nor failure.
     * saveConfig returns the resulting AppConfig or a Failure.
     */
    fun updateConfig()

}
