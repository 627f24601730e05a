/*
 * Manages the app's active configuration as a state flow that starts as NotInitialised and becomes
 * AppConfigReady once a config is loaded, saved, migrated or fetched. Full setup, quick setup and
 * the info queries are serialised by initMutex. Every read and write of the state and of the
 * repository-ready flag goes through stateMutex. Public operations first make sure the state is
 * ready, running a default setup if needed, and then make sure the repository has been set up.
 * State changes that alter the config clear the stored access code and release the other managers.
 */
package com.dortevik.android.asl.appconfig.domain.manager

import androidx.annotation.VisibleForTesting
import com.dortevik.android.asl.android.config.domain.AndroidConfigRepository
import com.dortevik.android.asl.appconfig.data.source.AppConfigUtility
import com.dortevik.android.asl.appconfig.domain.models.AppColorsConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfigDefaultValues
import com.dortevik.android.asl.appconfig.domain.models.AppConfigError
import com.dortevik.android.asl.appconfig.domain.models.AppConfigInfo
import com.dortevik.android.asl.appconfig.domain.models.AppNamesConfigError
import com.dortevik.android.asl.appconfig.domain.models.Node
import com.dortevik.android.asl.appconfig.domain.repository.AppConfigRepository
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.errorhandling.domain.extractData
import com.dortevik.android.asl.init.InitializationBundle
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.utils.ASLog

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The two mode flags decide how the config name is chosen: universalAppMode requires a saved or
 * selected app, and predefinedAppMode forces the shared hosted config. Because appConfigRepository
 * is internal rather than private, code in the same module can reach it directly.
 */
internal class AppConfigManagerImpl(
    internal val appConfigRepository: AppConfigRepository,
    private val androidConfigRepository: AndroidConfigRepository,
    private val universalAppMode: Boolean,
    private val predefinedAppMode: Boolean,
    private val appConfigUtility: AppConfigUtility
) : AppConfigManager, IManager {

    companion object {
        private const val LOG_TAG = "AppConfigManagerImpl:"
    }

    /**
     * Set to true only once appConfigRepository.setup() has finished, either through
     * checkConfigRepositoryInit or after a successful full init. It is read and written only under
     * stateMutex.
     */
    private var isConfigRepositoryInitialized = false

    /**
     * Writes to this flow happen only inside stateMutex, in the updateConfigState overloads, so
     * updateAndGet does not race with emit.
     */
    private val _appConfigStateFlow =
        MutableStateFlow<AppConfigState>(AppConfigState.NotInitialised)
    override val appConfigStateFlow: StateFlow<AppConfigState> = _appConfigStateFlow.asStateFlow()

    /**
     * Null while the state is NotInitialised, otherwise the config held by the ready state.
     */
    override val appConfig: AppConfig? get() = appConfigStateFlow.value.getConfig()

    /**
     * Looked up from ServiceManager on every access. The `as` cast throws if the "preference"
     * manager is not an IPreferenceManager.
     */
    private val preferencesManager: IPreferenceManager
        get() = ServiceManager.getInstance().getManager("preference") as IPreferenceManager

    /**
     * True only in universal mode with no predefined mode and no predefined app chosen in the
     * debug menu. Example: universal = true, predefined = false and an empty debug value gives
     * true.
     */
    override fun isSelectableApp(): Boolean =
        universalAppMode && !predefinedAppMode && !isPredefinedAppEnabledInDebugMenu()

    /**
     * initMutex serialises setup, quick setup, info queries, repository setup and the manager
     * release after a config change. Mutex is not reentrant, so code that already holds it must
     * not call any method that takes it again.
     */
    private val initMutex = Mutex()
    /**
     * stateMutex guards the state flow writes and the isConfigRepositoryInitialized flag. It is
     * held only briefly and is never held while initMutex is being taken.
     */
    private val stateMutex = Mutex()
    /**
     * Runs on Dispatchers.IO under a SupervisorJob, so one failing child does not cancel the
     * repository setup jobs, the update launches or the event collector.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override suspend fun setup(initBundle: InitializationBundle): Result<SetupResult> {
        ASLog.d("$LOG_TAG setup: initBundle = $initBundle")
        return startFullInit(initBundle)
    }

    /**
     * Restores state only from the locally saved config, with no remote fetch. The work runs under
     * initMutex so it cannot interleave with a full setup.
     */
    override suspend fun quickSetup(): Result<SetupResult> {
        ASLog.d("$LOG_TAG quickSetup: lock")
        return initMutex.withLock {
            return@withLock quickInit()
        }
    }

    override suspend fun clearAppConfigName(): Result<Unit> {
        ASLog.d("$LOG_TAG clearAppConfigName: lock")
        // This is called before initMutex is taken because it may run setup(), which takes
        // initMutex itself and would deadlock inside the lock.
        checkConfigStateInit()
        return initMutex.withLock {
            val result = clearSelectedAppData()
            ASLog.d("$LOG_TAG clearAppConfigName: unlock")
            result
        }
    }

    override suspend fun getAppConfigInfo(): Result<AppConfigInfo> {
        ASLog.d("$LOG_TAG getAppConfigInfo: lock")
        checkConfigStateInit()
        return initMutex.withLock {
            return@withLock getAppConfigInfoInternal()
        }
    }

    override suspend fun getAppName(): Result<String> {
        ASLog.d("$LOG_TAG getAppName: lock")
        checkConfigStateInit()
        return initMutex.withLock {
            // Both steps run under a single lock, so the name is derived from the same info that
            // was just read.
            return@withLock getAppNameInternal(getAppConfigInfoInternal())
        }
    }

    /**
     * Callers must hold initMutex. Returns UnavailableFeatureError while the state is not ready,
     * otherwise the saved info or the fallback from getSavedAppConfigInfo.
     */
    private suspend fun getAppConfigInfoInternal(): Result<AppConfigInfo> {
        ASLog.d("$LOG_TAG getAppConfigInfoInternal: inside initMutex.withLock, START")
        val isInit = isConfigStateInitialized()
        if (!isInit) {
            return Result.Failure(Error.UnavailableFeatureError)
        }
        val result = getSavedAppConfigInfo()
        ASLog.d("$LOG_TAG getAppConfigInfoInternal: result = $result, END")
        return result
    }

    /**
     * Failures are passed through with their error. A success whose info is null becomes
     * IncorrectDataError, and otherwise the config name is mapped to its app name key by
     * appConfigUtility.
     */
    private fun getAppNameInternal(appConfigInfoResult: Result<AppConfigInfo>): Result<String> {
        ASLog.d("$LOG_TAG getAppNameInternal: appConfigInfoResult = $appConfigInfoResult")
        return when (appConfigInfoResult) {
            is Result.Success -> {
                val appConfigName = appConfigInfoResult.data?.appConfigName ?: return Result.Failure(
                    Error.IncorrectDataError
                )
                val appNameKey = appConfigUtility.getAppNameKey(appConfigName)
                Result.Success(appNameKey)
            }

            is Result.Failure -> {
                Result.Failure(appConfigInfoResult.error)
            }
        }
    }

    /**
     * Callers must hold initMutex. Only the stored config info is cleared here; the state flow
     * keeps its current config.
     */
    private suspend fun clearSelectedAppData(): Result<Unit> {
        ASLog.d("$LOG_TAG clearSelectedAppData: inside initMutex.withLock, START")
        val isInit = isConfigStateInitialized()
        if (!isInit) {
            return Result.Failure(Error.UnavailableFeatureError)
        }
        appConfigRepository.clearAppConfigInfo()
        ASLog.d("$LOG_TAG clearSelectedAppData: END")
        return Result.Success()
    }

    override suspend fun forceUpdateRemoteConfig(): Result<Unit> {
        ASLog.d("$LOG_TAG forceUpdateRemoteConfig")
        val isInit = checkInit()
        if (!isInit) {
            return Result.Failure(Error.UnavailableFeatureError)
        }
        // The update is forced with true and then activated, in that order, so the fetched values
        // take effect right away.
        appConfigRepository.updateConfig(true)
        appConfigRepository.activateConfig()
        return Result.Success()
    }

    override suspend fun resetToDefaultRemoteConfig(): Result<Unit> {
        ASLog.d("$LOG_TAG resetToDefaultRemoteConfig")
        val isInit = checkInit()
        if (!isInit) {
            return Result.Failure(Error.UnavailableFeatureError)
        }
        appConfigRepository.resetToDefaultConfig()
        return Result.Success()
    }

    override suspend fun setNode(node: Node): Result<Unit> {
        ASLog.d("$LOG_TAG setNode: node = $node")
        val isInit = checkInit()
        if (!isInit) {
            return Result.Failure(Error.UnavailableFeatureError)
        }
        // Any failure, including IncorrectDataError for an empty list, becomes an empty list.
        // selectNewNodeInternal then leaves the state unchanged, yet this method still returns
        // Success.
        val countries = getCountries(node.name).let { result ->
            when (result) {
                is Result.Success -> result.data ?: emptyList()
                else -> emptyList()
            }
        }
        // saveLocally is false, so the new node is only kept in memory until saveConfig or another
        // saving path persists it.
        updateConfigState(saveLocally = false) { oldState ->
            selectNewNodeInternal(node.name, countries, oldState) ?: oldState
        }
        return Result.Success()
    }

    override suspend fun setCustomNode(server: AppConfig.Server): Result<Unit> {
        ASLog.d("$LOG_TAG setNodeWithCustomParameters")
        val isInit = checkInit()
        if (!isInit) {
            return Result.Failure(Error.UnavailableFeatureError)
        }
        // customNodeFunction receives the old state and returns the new one. Nothing is saved
        // locally here.
        updateConfigState(saveLocally = false) { oldState ->
            customNodeFunction(server, oldState)
        }
        return Result.Success()
    }

    override fun getAppColorsConfig(): Result<AppColorsConfig> =
        appConfigRepository.getAppColorsConfig()

    override suspend fun saveConfig(): Result<AppConfig> {
        ASLog.d("$LOG_TAG saveConfig")
        val isInit = checkInit()
        if (!isInit) {
            return Result.Failure(Error.UnavailableFeatureError)
        }
        // Runs as NonCancellable so that persisting the current config finishes even if the caller
        // is cancelled midway. LogoutError is returned when there is no ready config to save.
        return withContext(NonCancellable) {
            updateConfigState()?.let {
                Result.Success(it)
            } ?: Result.Failure(Error.LogoutError)
        }
    }

    /**
     * Fire-and-forget: this returns at once, and the init check and the update run later on
     * coroutineScope, where a failed check is only logged.
     */
    override fun updateConfig() {
        ASLog.d("$LOG_TAG updateConfig")
        coroutineScope.launch {
            val isInit = checkInit()
            if (!isInit) {
                ASLog.e("$LOG_TAG updateConfig: Unable to update config, it is not initialized")
                return@launch
            }
            appConfigRepository.updateConfig()
        }
    }

    override suspend fun getCountries(node: String): Result<List<AppConfig.Country>> {
        ASLog.d("$LOG_TAG getCountries: node = $node")
        val isInit = checkInit()
        if (!isInit) {
            ASLog.e("$LOG_TAG getCountries: Unable to get countries, config it is not initialized")
            return Result.Failure(Error.UnavailableFeatureError)
        }
        // A success that carries a null or empty list is turned into IncorrectDataError, so
        // callers can treat any success as non-empty. Failures pass through unchanged.
        return appConfigRepository.getCountries(node).let { result ->
            if (result is Result.Success && result.data.isNullOrEmpty()) {
                Result.Failure(Error.IncorrectDataError)
            } else result
        }
    }

    override suspend fun getNodes(): Result<List<Node>> {
        ASLog.d("$LOG_TAG getNodes")
        val isInit = checkInit()
        if (!isInit) {
            ASLog.e("$LOG_TAG getNodes: Unable to get nodes, config it is not initialized")
            return Result.Failure(Error.UnavailableFeatureError)
        }
        // Uses the same rule as getCountries: an empty or null success becomes IncorrectDataError.
        return appConfigRepository.getNodes().let { result ->
            if (result is Result.Success && result.data.isNullOrEmpty()) {
                Result.Failure(Error.IncorrectDataError)
            } else result
        }
    }

    /**
     * Falls back to the default presence options when no sets exist or none has this name.
     */
    override fun getPresenceOptionsSet(setName: String): AppConfig.PresenceOptions =
        appConfigRepository.getPresenceOptionsSets()?.get(setName)
            ?: AppConfigDefaultValues.getDefaultPresenceOptions()

    /**
     * Reverse lookup by equality: returns the key of the first set equal to options, or "Default"
     * when there is no match or no sets at all.
     */
    override fun getPresenceOptionsSetName(options: AppConfig.PresenceOptions): String =
        appConfigRepository.getPresenceOptionsSets()?.entries
            ?.firstOrNull { (_, presenceOptionsValue) -> presenceOptionsValue == options }?.key ?: "Default"

    /**
     * The repository is not consulted; both values go straight to the default builder.
     */
    override fun getParkingSlots(
        firstSlot: Int?,
        slotsCount: Int?
    ): AppConfig.ParkingSlots =
        AppConfigDefaultValues.getDefaultParkingSlots(firstSlot, slotsCount)

    override fun getTimers(blackhole: Int?): AppConfig.Timers =
        AppConfigDefaultValues.getDefaultTimers(blackhole)

    /**
     * A debug-menu override for the predefined app. Any non-empty value takes priority over
     * predefinedAppMode in getPredefinedAppConfig.
     */
    private val predefinedAppInDebugMenu: String?
        get() = preferencesManager.getString("key_predefined_universal_app", null)

    /**
     * When this is true, setupAppConfigInfo skips activating the fetched config.
     */
    private val ignoreFetchedConfig: Boolean
        get() = preferencesManager.getBoolean("key_ignore_fetched_config", false)

    private fun isPredefinedAppEnabledInDebugMenu(): Boolean =
        predefinedAppInDebugMenu.isNullOrEmpty().not()

    override suspend fun setCountryKey(countryKey: String): Result<Boolean> {
        ASLog.d("$LOG_TAG setCountryKey: countryKey = $countryKey")
        val isInit = checkInit()
        if (!isInit) {
            return Result.Failure(Error.UnavailableFeatureError)
        }
        // The old country key is captured inside the state function, which runs under stateMutex,
        // so it matches the exact state that was replaced.
        val oldCountryKeyRef = Ref.ObjectRef<String?>()
        val newAppConfig = updateConfigState(saveLocally = false) { oldState ->
            val currentConfig = oldState.getConfig()
            oldCountryKeyRef.element = currentConfig?.country?.countryKey
            // When there is no current config, or the fetch yields no config, getState gives null
            // and the old state is kept.
            currentConfig?.let { config ->
                appConfigRepository.getAppConfig(config.node.name, countryKey)
                    .extractData()
                    .getState()
            } ?: oldState
        }
        // Reports whether the country actually changed. Example: old "US" and new "DE" gives true;
        // old "US" and a kept "US" gives false; an old null gives false. A null config means the
        // state is not ready and becomes UnavailableFeatureError.
        return newAppConfig?.let { config ->
            val configChanged = oldCountryKeyRef.element != null &&
                    config.country.countryKey != oldCountryKeyRef.element
            Result.Success(configChanged)
        } ?: Result.Failure(Error.UnavailableFeatureError)
    }

    /**
     * Unlike most public methods, this one does not call checkInit. It replaces the state with the
     * fetched config without saving it locally, and a null config becomes IncorrectDataError.
     */
    override suspend fun getFallbackDefaultConfig(nodeName: String, countryKey: String): Result<Unit> {
        val result = appConfigRepository.getDefaultAppConfig(nodeName, countryKey)
        when (result) {
            is Result.Success -> {
                val config = result.data
                    ?: return Result.Failure(Error.IncorrectDataError)
                updateConfigState(config, saveLocally = false)
            }
            is Result.Failure -> {
                return Result.Failure(result.error)
            }
        }
        return Result.Success()
    }

    override suspend fun restoreStateFromNodeAndCountry(nodeName: String, countryKey: String): Result<Unit> {
        ASLog.d(
            "$LOG_TAG restoreStateFromNodeAndCountry: node = $nodeName, countryKey = $countryKey"
        )
        val isInit = checkInit()
        if (!isInit) {
            return Result.Failure(Error.UnavailableFeatureError)
        }

        // An unknown node name is rejected before any state is read.
        val node = Node.fromName(nodeName) ?: return Result.Failure(Error.IncorrectDataError)

        // The check and the re-save happen in one critical section, so the config being saved is
        // the one that matched.
        val hasAlreadySameNodeAndCountry = stateMutex.withLock {
            val currentConfig = _appConfigStateFlow.value.getConfig()
            val match = currentConfig?.let {
                it.node == node && it.country.countryKey == countryKey
            } ?: false
            if (currentConfig != null && match) {
                appConfigRepository.saveAppConfigLocally(currentConfig)
            }
            match
        }
        if (hasAlreadySameNodeAndCountry) {
            ASLog.d(
                "$LOG_TAG restoreStateFromNodeAndCountry: No need to restore," +
                        " current config already has desired node and countryKey"
            )
            return Result.Success()
        }

        // Only reached when the current config differs. The fetched config replaces the state and
        // is saved locally, so the restored node and country survive a restart.
        when (val result = appConfigRepository.getAppConfig(node.name, countryKey)) {
            is Result.Success -> {
                val config = result.data
                    ?: return Result.Failure(Error.IncorrectDataError)
                updateConfigState(config, saveLocally = true)
            }
            is Result.Failure -> {
                return Result.Failure(result.error)
            }
        }
        return Result.Success()
    }

    override fun onCleared() {
        appConfigRepository.onCleared()
    }

    /**
     * The state check comes first because it may trigger a default setup. Repository setup is
     * attempted only once the state is ready.
     */
    private suspend fun checkInit(): Boolean {
        val configStateInited = checkConfigStateInit()
        if (!configStateInited) {
            return false
        }
        return checkConfigRepositoryInit()
    }

    private suspend fun checkConfigStateInit(): Boolean {
        ASLog.d("$LOG_TAG checkConfigStateInit")

        if (isConfigStateInitialized()) return true

        // Errors from setup are ignored; the second state check alone decides the result.
        setup(InitializationBundle.DefaultAppConfigBundle)

        return isConfigStateInitialized()
    }

    private suspend fun checkConfigRepositoryInit(): Boolean {
        ASLog.d("$LOG_TAG checkConfigRepositoryInit")
        // Fast path without initMutex. The flag is checked again under the lock, so two callers
        // that both miss here still run setup only once.
        if (isConfigRepositoryInitialized()) {
            ASLog.d("$LOG_TAG checkConfigRepositoryInit: isConfigRepositoryInitialized = true, return")
            return true
        }
        initMutex.withLock {
            if (isConfigRepositoryInitialized()) {
                ASLog.d("$LOG_TAG checkConfigRepositoryInit: isConfigRepositoryInitialized = true, return")
                return@withLock
            }
            ASLog.d("$LOG_TAG checkConfigRepositoryInit: await async initJob init-config-repository")
            // The setup runs in coroutineScope and is awaited, so the caller waits for it. If it
            // throws, await rethrows and the flag stays false.
            val initJob = coroutineScope.async {
                appConfigRepository.setup()
            }
            initJob.await()
            ASLog.d(
                "$LOG_TAG checkConfigRepositoryInit: calling updateConfigRepositoryState to set isInitialized = true"
            )
            updateConfigRepositoryState(isInitialized = true)
        }
        return isConfigRepositoryInitialized()
    }

    private suspend fun setupAppConfigRepoBlocking() {
        appConfigRepository.setup()
    }

    private suspend fun setupAppConfigInfo(appConfigInfo: AppConfigInfo) {
        ASLog.d("$LOG_TAG setupAppConfigInfo: appConfigInfo = $appConfigInfo")
        // A true result from setAppConfigInfo leads to releaseManagers. Note that startFullInit
        // may already have set the same info before this call.
        if (appConfigRepository.setAppConfigInfo(appConfigInfo)) {
            releaseManagers()
        }
        ASLog.d(
            "$LOG_TAG setupAppConfigInfo: universalAppMode = $universalAppMode," +
                    " ignoreFetchedConfig = $ignoreFetchedConfig"
        )
        // Example: universalAppMode = true and the pref false forces a remote update and then
        // activates it. universalAppMode = false and the pref true does neither.
        updateAndActivateConfigIfNeeded(
            forceUpdate = universalAppMode,
            activate = ignoreFetchedConfig.not()
        )
        ASLog.d("$LOG_TAG setupAppConfigInfo: getAppColorsConfig() call")
        // The returned colors result is discarded here.
        getAppColorsConfig()
    }

    private suspend fun updateAndActivateConfigIfNeeded(forceUpdate: Boolean, activate: Boolean) {
        ASLog.d("$LOG_TAG updateAndActivateConfigIfNeeded: forceUpdate = $forceUpdate, activate = $activate")
        if (forceUpdate) {
            appConfigRepository.updateConfig(true)
        }
        if (activate.not()) {
            return
        }
        appConfigRepository.activateConfig()
    }

    private suspend fun setupAppConfigRepoAsync() {
        ASLog.d("$LOG_TAG startFullInit: setupAppConfigRepoAsync")
        // The job belongs to coroutineScope rather than the caller's context, so it runs on
        // Dispatchers.IO under the SupervisorJob. Cancelling the caller cancels only the wait.
        val updateAppConfigRepoJob = coroutineScope.async {
            setupAppConfigRepoBlocking()
        }
        updateAppConfigRepoJob.await()
    }

    private suspend fun setupAppConfigInfoAsync(appConfigInfo: AppConfigInfo) {
        ASLog.d(
            "$LOG_TAG startFullInit: setupAppConfigInfoAsync: appConfigInfo = $appConfigInfo"
        )
        val setupAppConfigInfoJob = coroutineScope.async {
            setupAppConfigInfo(appConfigInfo)
        }
        setupAppConfigInfoJob.await()
    }

    /**
     * The repository is marked ready first, then event collection starts.
     * collectAppConfigUpdateEvent ignores repeat calls while a collector is active.
     */
    private suspend fun processSuccessResult() {
        updateConfigRepositoryState(isInitialized = true)
        collectAppConfigUpdateEvent()
    }

    private suspend fun processInitResult(initResult: Result<Unit>): Result<SetupResult> {
        ASLog.d("$LOG_TAG startFullInit: processSetupResult: initResult = $initResult")
        val setupResult = when (initResult) {
            is Result.Failure -> {
                // On failure the stored config info is cleared, so the next start will not reuse a
                // selection that could not be loaded.
                appConfigRepository.clearAppConfigInfo()
                // SelectableApp is attached only when isSelectableApp() holds, which tells the
                // caller that a manual app choice is possible.
                val setupResultInfo =
                    if (isSelectableApp()) SetupResult.SelectableApp else null
                Result.Failure(initResult.error, setupResultInfo)
            }

            is Result.Success -> {
                processSuccessResult()
                Result.Success(SetupResult.InitializedSuccessfully)
            }
        }
        ASLog.d("$LOG_TAG startFullInit: processSetupResult: setupResult = $setupResult, END")
        return setupResult
    }

    /**
     * Order of precedence: saved info, then AppConfigUnselectedApp in universal mode, then
     * "office_config" for every other mode.
     */
    private fun getSavedAppConfigInfo(): Result<AppConfigInfo> {
        val savedAppConfigInfo = appConfigRepository.getAppConfigInfo()

        return when {
            savedAppConfigInfo != null -> Result.Success(savedAppConfigInfo)
            universalAppMode -> Result.Failure(AppConfigError.AppConfigUnselectedApp)
            else -> Result.Success(AppConfigInfo("office_config"))
        }
    }

    /**
     * Chooses which config info a setup should use, based on the bundle type.
     */
    private fun InitializationBundle.getAppConfigInfoToInit(): Result<AppConfigInfo> {
        return when (this) {
            InitializationBundle.DefaultAppConfigBundle -> {
                // The debug-menu value wins over predefinedAppMode. The saved info is used only
                // when neither is set.
                val predefinedAppConfig = getPredefinedAppConfig()
                if (predefinedAppConfig != null) {
                    Result.Success(AppConfigInfo(predefinedAppConfig))
                } else {
                    getSavedAppConfigInfo()
                }
            }

            InitializationBundle.PredefinedAppConfigBundle -> {
                Result.Success(AppConfigInfo("shared_hosted_config"))
            }

            is InitializationBundle.AccessCodeBundle -> {
                // The customer name is mapped to a config name by the repository. A null or blank
                // result becomes AppNamesConfigNotFound; otherwise appConfigUtility turns it into
                // the file name, which is stored with the bundle's access code.
                val appConfigNameResult =
                    appConfigRepository.getAppConfigName(customerInfo.customerName)

                val appConfigName = appConfigNameResult.extractData()
                if (appConfigName.isNullOrBlank()) {
                    Result.Failure(AppNamesConfigError.AppNamesConfigNotFound)
                } else {
                    val appConfigFileName = appConfigUtility.getAppConfigName(appConfigName)
                    Result.Success(AppConfigInfo(appConfigFileName, accessCode))
                }
            }
        }
    }

    private fun getPredefinedAppConfig(): String? =
        when {
            isPredefinedAppEnabledInDebugMenu() -> {
                predefinedAppInDebugMenu
            }

            predefinedAppMode -> {
                "shared_hosted_config"
            }

            else -> null
        }

    private suspend fun startFullInit(initBundle: InitializationBundle): Result<SetupResult> {
        ASLog.d("$LOG_TAG startFullInit: initBundle = $initBundle")
        return initMutex.withLock {
            ASLog.d("$LOG_TAG startFullInit: inside initMutex.withLock START")
            // The repository is set up before the config info is resolved, because the
            // AccessCodeBundle path reads config names from the repository.
            setupAppConfigRepoAsync()

            val appConfigInfoResult = initBundle.getAppConfigInfoToInit()
            ASLog.d("$LOG_TAG startFullInit: appConfigInfoResult = $appConfigInfoResult")

            val appConfigInfo = appConfigInfoResult.extractData()
            ASLog.d("$LOG_TAG startFullInit: appConfigInfo = $appConfigInfo")
            if (appConfigInfo == null) {
                ASLog.d("$LOG_TAG startFullInit: appConfigInfo = null, RETURN")
                // withLock is inline, so this return leaves startFullInit directly and the lock is
                // still released. The bundle's own error is kept; a success with null data becomes
                // IncorrectDataError.
                val error = (appConfigInfoResult as? Result.Failure)?.error
                    ?: Error.IncorrectDataError
                val setupResultInfo =
                    if (isSelectableApp()) SetupResult.SelectableApp else null
                return Result.Failure(error, setupResultInfo)
            }

            // Re-initialising an already ready state happens only when setAppConfigInfo returns
            // true. In that case the other managers are released first and the full path below
            // runs again.
            if (isConfigStateInitialized()) {
                ASLog.d(
                    "$LOG_TAG startFullInit: isConfigStateInitialized = true, " +
                            "set appConfigInfo = $appConfigInfo"
                )
                if (appConfigRepository.setAppConfigInfo(appConfigInfo)) {
                    releaseManagers()
                } else {
                    ASLog.d(
                        "$LOG_TAG startFullInit: appConfigName and accessCode not changed," +
                                " isConfigStateInitialized = true, RETURN"
                    )
                    return@withLock Result.Success(SetupResult.AlreadyInitialized)
                }
            }

            ASLog.d(
                "$LOG_TAG startFullInit: calling updateAppConfigAsync, appConfigInfo = $appConfigInfo"
            )
            // Stores the info, optionally forces a remote update and activates it, and waits for
            // all of it before the state is built.
            setupAppConfigInfoAsync(appConfigInfo)

            ASLog.d("$LOG_TAG startFullInit: calling initAppConfigState")
            // Builds the state from the saved, migrated or default config, then converts the
            // outcome and marks the repository ready on success.
            val initResult = initAppConfigState(initBundle)

            val setupResult = processInitResult(initResult)
            ASLog.d("$LOG_TAG startFullInit: END of initJob full-init")
            setupResult
        }
    }

    /**
     * Callers must hold initMutex.
     */
    private suspend fun quickInit(): Result<SetupResult> {
        ASLog.d("$LOG_TAG quickInit: inside initMutex.withLock, START")
        if (isConfigStateInitialized()) {
            ASLog.d("$LOG_TAG quickInit: isConfigStateInitialized = true, RETURN")
            return Result.Success(SetupResult.AlreadyInitialized)
        }
        ASLog.d("$LOG_TAG quickInit: get getSavedAppConfigLocally")
        val savedAppConfig = getSavedAppConfigLocally()
        ASLog.d("$LOG_TAG quickInit: savedConfig = $savedAppConfig")
        val setupResult = if (savedAppConfig != null) {
            ASLog.d("$LOG_TAG quickInit: call updateConfigState savedConfig = $savedAppConfig")
            updateConfigState(savedAppConfig, saveLocally = false)
            Result.Success(SetupResult.InitializedSuccessfully)
        } else {
            // With no usable saved config, migration data still yields a failure. That failure
            // carries the node name and country key, the same pair restoreStateFromNodeAndCountry
            // accepts. Without migration data the result is LogoutError.
            val migrationData = appConfigRepository.getAppConfigMigrationData()
            if (migrationData != null) {
                ASLog.e("$LOG_TAG quickInit: unable to setup quickly, but restored node and country")
                Result.Failure(
                    AppConfigError.AppConfigBreakingChanges,
                    SetupResult.RestoredNodeAndCountry(
                        migrationData.node.name,
                        migrationData.country.countryKey
                    )
                )
            } else {
                ASLog.e("$LOG_TAG quickInit: unable to setup quickly, savedConfig is null")
                Result.Failure(Error.LogoutError)
            }
        }
        ASLog.d("$LOG_TAG quickInit: setupResult = $setupResult, END")
        return setupResult
    }

    /**
     * The state counts as initialised only when it is AppConfigReady. It is read under stateMutex
     * so the read is consistent with writers.
     */
    private suspend fun isConfigStateInitialized(): Boolean = stateMutex.withLock {
        _appConfigStateFlow.value is AppConfigState.AppConfigReady
    }

    private suspend fun updateConfigRepositoryState(isInitialized: Boolean) {
        stateMutex.withLock {
            isConfigRepositoryInitialized = isInitialized
        }
    }

    private suspend fun isConfigRepositoryInitialized(): Boolean = stateMutex.withLock {
        isConfigRepositoryInitialized
    }

    /**
     * Computes the state for a node switch. It keeps the current country when the new node
     * supports it and otherwise falls back to "US", then to the first country. The result is null
     * only when a fetch succeeds with no data.
     */
    internal fun selectNewNodeInternal(
        selectedNode: String,
        selectedNodeCountries: List<AppConfig.Country>,
        appConfigState: AppConfigState,
    ): AppConfigState? {
        return when (appConfigState) {
            // Nothing to change while the config is not initialised yet
            AppConfigState.NotInitialised -> {
                appConfigState
            }

            is AppConfigState.AppConfigReady -> {
                // An empty list means the countries could not be loaded, so the state is kept as
                // it is.
                if (selectedNodeCountries.isEmpty()) {
                    appConfigState
                } else {
                    val currentCountryKey = appConfigState.appConfig.country.countryKey
                    val containsCurrentCountry = selectedNodeCountries
                        .any { it.countryKey == currentCountryKey }
                    if (containsCurrentCountry) {
                        when (val result = appConfigRepository.getAppConfig(selectedNode, currentCountryKey)) {
                            is Result.Failure -> appConfigState
                            is Result.Success -> result.data.getState()
                        }
                    } else {
                        // Example: countries [DE, US] with current FR gives US; [DE, FR] with
                        // current IT gives DE. This list is non-empty here, so a key is always
                        // found.
                        val fallbackCountryKey = selectedNodeCountries
                            .firstOrNull { it.countryKey == "US" }
                            ?.countryKey
                            ?: selectedNodeCountries.firstOrNull()?.countryKey
                        fallbackCountryKey?.let { key ->
                            when (val result = appConfigRepository.getAppConfig(selectedNode, key)) {
                                is Result.Failure -> appConfigState
                                is Result.Success -> result.data.getState()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the default node and country from the arguments, with these fallbacks in order. The
     * country defaults to the device country from androidConfigRepository. The node defaults to a
     * lookup by the Kazoo URL and then to Production. Example: no node, an unresolved URL and
     * device country "DE" gives Production/DE.
     */
    private suspend fun tryToGetDefaultAppConfig(
        defaultNode: Node? = null,
        defaultCountryKey: String? = null,
        defaultApiUrl: String? = null
    ): Result<AppConfig> {
        ASLog.d(
            "$LOG_TAG tryToGetDefaultAppConfig: defaultNode = $defaultNode," +
                    " defaultCountryKey = $defaultCountryKey," +
                    " defaultApiUrl = $defaultApiUrl"
        )
        val countryKey: String = defaultCountryKey ?: androidConfigRepository.country
        val node: Node = defaultNode
            ?: defaultApiUrl?.let { getNodeByKazooUrl(it, countryKey) }
            ?: Node.Production
        ASLog.d(
            "$LOG_TAG tryToGetDefaultAppConfig:" +
                    " try to get default config for: node = $node, countryKey = $countryKey"
        )
        var defaultConfigResult = getDefaultAppConfig(node.name, countryKey)

        val configIsInvalidOrNotSupported =
            defaultConfigResult is Result.Failure &&
                    (defaultConfigResult.error is AppConfigError.AppConfigUnsupportedVersion ||
                            defaultConfigResult.error is AppConfigError.AppConfigInvalidFormat)

        // In case config is invalid, we try to reset to default and fetch again
        if (configIsInvalidOrNotSupported) {
            ASLog.d("$LOG_TAG tryToGetDefaultAppConfig: remote config is invalid or version is unsupported, reset to default")
            // The reset happens only for the unsupported-version and invalid-format errors, and
            // the same pair is retried just once.
            appConfigRepository.resetToDefaultConfig()
            defaultConfigResult = getDefaultAppConfig(node.name, countryKey)
        }

        val configNotFound =
            defaultConfigResult is Result.Failure && defaultConfigResult.error is AppConfigError.AppConfigNotFound

        // In case no config is found for the node-country pair,
        // we try to get it once for the default node-country
        if (configNotFound) {
            // This single fallback also runs when the retry above ended in AppConfigNotFound.
            // Whatever this call returns is final, including another failure.
            defaultConfigResult = getDefaultAppConfig(Node.Production.name, "US")
        }
        return defaultConfigResult
    }

    private fun getNodeByKazooUrl(kazooApiUrl: String, countryKey: String): Node? {
        ASLog.d(
            "$LOG_TAG getNodeByKazooUrl: kazooApiUrl = $kazooApiUrl, countryKey = $countryKey"
        )

        // Any failure gives null, which lets the caller fall back to Node.Production.
        val nodes = appConfigRepository.getNode(kazooApiUrl, countryKey)
        val node = nodes.extractData()
        ASLog.d("$LOG_TAG getNodeByKazooUrl: found node = $node")
        return node
    }

    private suspend fun initAppConfigState(initBundle: InitializationBundle): Result<Unit> {
        ASLog.d( "$LOG_TAG initAppConfigState: initBundle = $initBundle")

        ASLog.d("$LOG_TAG initAppConfigState: calling getSavedAppConfigLocally")
        val savedConfig = getSavedAppConfigLocally()
        ASLog.d("$LOG_TAG initAppConfigState: savedConfig = $savedConfig")

        if (savedConfig != null) {
            // Custom node configs are restored as saved, without a fetch for that node.
            if (savedConfig.node == Node.Custom) {
                updateConfigState(savedConfig, saveLocally = false)
            } else {
                val node = savedConfig.node
                val countryKey = savedConfig.country.countryKey

                ASLog.d(
                    "$LOG_TAG initAppConfigState: calling getDefaultAppConfig with node = $node," +
                            " country = $countryKey"
                )
                // The saved node and country are fetched again to pick up newer remote values.
                // Example: if the fetched config equals the saved one, the state is set without
                // writing it back.
                val actualSavedConfig = getDefaultAppConfig(
                    node = savedConfig.node.name,
                    country = savedConfig.country.countryKey,
                )

                ASLog.d("$LOG_TAG initAppConfigState: actualSavedConfig = $actualSavedConfig")

                when (actualSavedConfig) {
                    is Result.Success -> {
                        val newAppConfig = actualSavedConfig.data
                        if (newAppConfig != null) {
                            updateConfigState(
                                newAppConfig,
                                saveLocally =  newAppConfig != savedConfig
                            )
                        } else {
                            updateConfigState(savedConfig, saveLocally = false)
                        }
                    }

                    is Result.Failure -> {
                        // A failed refresh falls back to the saved config, so startup still
                        // succeeds offline.
                        updateConfigState(savedConfig, saveLocally = false)
                    }
                }
            }
        } else {
            ASLog.d("$LOG_TAG initAppConfigState: savedConfig = null, try to get AppConfigMigrationData")
            val appConfigMigrationData = appConfigRepository.getAppConfigMigrationData()

            // Migration data supplies only a node and country. A config is built from them and
            // saved, and any failed fetch gives null.
            val savedConfigWithMigratedData = appConfigMigrationData?.let { data ->
                ASLog.d("$LOG_TAG initAppConfigState: migrationData = $data")
                val migratedAppConfig = getDefaultAppConfig(
                    node = data.node.name,
                    country = data.country.countryKey,
                )
                when (migratedAppConfig) {
                    is Result.Success -> migratedAppConfig.data
                    else -> null
                }
            }
            if (savedConfigWithMigratedData != null) {
                updateConfigState(savedConfigWithMigratedData, saveLocally = true)
            } else {
                // The migration node and country, when present, are passed on as defaults, so a
                // failed migrated fetch retries through the fallback chain in
                // tryToGetDefaultAppConfig.
                val defaultConfigResult = tryToGetDefaultAppConfig(
                    defaultNode = appConfigMigrationData?.node,
                    defaultCountryKey = appConfigMigrationData?.country?.countryKey,
                    defaultApiUrl = (initBundle as? InitializationBundle.AccessCodeBundle)
                        ?.customerInfo?.kazooApiUrl
                )

                ASLog.d(
                    "initAppConfigState: savedConfig is null, defaultConfig = $defaultConfigResult"
                )

                when (defaultConfigResult) {
                    is Result.Failure -> {
                        return Result.Failure(defaultConfigResult.error)
                    }

                    is Result.Success -> {
                        val defaultConfig = defaultConfigResult.data
                        if (defaultConfig != null) {
                            // Default configs are immediately saved locally
                            updateConfigState(defaultConfig, saveLocally = true)
                        } else {
                            return Result.Failure(Error.IncorrectDataError)
                        }
                    }
                }
            }

        }
        return Result.Success()
    }

    private suspend fun getSavedAppConfigLocally(): AppConfig? {
        // When checkVersion fails, the saved remote config is removed and null is returned. This
        // sends callers down the migration or default paths.
        return if (appConfigRepository.checkVersion()) {
            appConfigRepository.getSavedAppConfigLocally()
        } else {
            appConfigRepository.removeSavedRemoteConfig()
            null
        }
    }

    private fun getDefaultAppConfig(node: String, country: String): Result<AppConfig> {
        return appConfigRepository.getAppConfig(node, country)
    }

    /**
     * Replaces the state without comparing it to the old one. Unlike the function overload, it
     * never clears the access code or releases managers.
     */
    private suspend fun updateConfigState(appConfig: AppConfig, saveLocally: Boolean) {
        stateMutex.withLock {
            _appConfigStateFlow.emit(AppConfigState.AppConfigReady(appConfig))
            if (saveLocally) {
                appConfigRepository.saveAppConfigLocally(appConfig)
            }
        }
    }

    /**
     * Applies stateFunction under stateMutex and saves the result only when asked and the new
     * config is non-null. When the config changed by != comparison, it then clears the stored
     * access code and releases managers under initMutex. Because initMutex is not reentrant,
     * callers must not hold it.
     */
    private suspend fun updateConfigState(
        saveLocally: Boolean,
        stateFunction: (AppConfigState) -> AppConfigState
    ): AppConfig? {
        val (appConfig, isAppChanged) = stateMutex.withLock {
            val prevState = _appConfigStateFlow.value
            val newState = _appConfigStateFlow.updateAndGet(stateFunction)
            val appConfig = newState.getConfig()
            if (saveLocally && appConfig != null) {
                appConfigRepository.saveAppConfigLocally(appConfig)
            }
            appConfig to isAppConfigChanged(prevState, newState)
        }
        if (isAppChanged) {
            initMutex.withLock {
                // initMutex is taken here after stateMutex has been released.
                ASLog.d("$LOG_TAG updateConfigState: inside initMutex.withLock, START")
                val currentAppConfigInfo = appConfigRepository.getAppConfigInfo()
                if (currentAppConfigInfo != null) {
                    // Only the access code is cleared; the config name is kept.
                    appConfigRepository.setAppConfigInfo(currentAppConfigInfo.copy(accessCode = null))
                }
                releaseManagers()
                ASLog.d("$LOG_TAG updateConfigState: inside initMutex.withLock, END")
            }
        }
        return appConfig
    }

    private suspend fun releaseManagers() {
        ASLog.d("$LOG_TAG releaseManagers")
        // The release runs on Dispatchers.IO with skipAppConfig = true, which passes a request to
        // leave the app config out of the release.
        withContext(Dispatchers.IO) {
            AppPcManager.releaseNonInitManagers(skipAppConfig = true)
        }
    }

    /**
     * Two NotInitialised states count as unchanged, since both give a null config.
     */
    private fun isAppConfigChanged(prevState: AppConfigState, newState: AppConfigState): Boolean =
        prevState.getConfig() != newState.getConfig()

    /**
     * Saves the current config locally without changing it.
     */
    @VisibleForTesting
    internal suspend fun updateConfigState(): AppConfig? {
        // Returns null, without saving, when the state is not ready.
        return stateMutex.withLock {
            val newState = _appConfigStateFlow.value
            val appConfig = newState.getConfig()
            if (appConfig != null) {
                appConfigRepository.saveAppConfigLocally(appConfig)
            }
            appConfig
        }

    }

    /**
     * The active collector job, if any, which lets collectAppConfigUpdateEvent avoid starting a
     * second collector.
     */
    private var appConfigUpdateEventJob: Job? = null

    private fun collectAppConfigUpdateEvent() {
        if (appConfigUpdateEventJob?.isActive == true) return
        appConfigUpdateEventJob = coroutineScope.launch {
            // Each update event is only logged; neither the state nor the stored config is
            // touched.
            appConfigRepository.appConfigUpdateEvent.collect { isUpdated ->
                ASLog.d("$LOG_TAG collectAppConfigUpdateEvent: isUpdated = $isUpdated")
            }
        }
    }

    /**
     * A null config maps to a null state, and callers then supply the fallback state.
     */
    internal fun AppConfig?.getState(): AppConfigState? {
        return this?.let { AppConfigState.AppConfigReady(it) }
    }

    /**
     * Always returns true.
     */
    override fun isPersistent(): Boolean {
        return true
    }
}
