/*
 * Runs the app's one-time startup and publishes whether it succeeded. A mutex-guarded setup phase
 * initializes Firebase (alpha builds only), the service manager and the app config manager, and
 * restores any stored configuration. A second phase outside the lock finishes startup (logger,
 * account, app observers), then sets the final state and emits the outcome on appIsInitialized.
 * init takes a bundle; the quick variants rely on cached config and, on breaking config changes,
 * either migrate or load a local fallback. The state moves from NONE to STARTED or STARTED_QUICK,
 * then FINISH_SUCCESS or FINISH_ERROR inside the lock, then SUCCESS or FAIL afterwards.
 */
package com.dortevik.android.asl.init

import android.content.Context
import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.manager.SetupResult
import com.dortevik.android.asl.appconfig.domain.models.AppConfigError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.init.firebase.FirebaseInitializer
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.CrashHandler
import com.dortevik.android.asl.utils.SystemUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Process-wide singleton, so every caller shares one init state, one mutex and one outcome flow.
 */
object ApplicationInitializer {

    private const val LOG_TAG = "ApplicationInitializer:"

    /**
     * With replay = 1, a collector that subscribes late still gets the most recent outcome. Before
     * the first emit, collectors receive nothing, because there is no initial value.
     */
    private val _appIsInitialized = MutableSharedFlow<Boolean>(replay = 1)
    val appIsInitialized: Flow<Boolean> = _appIsInitialized
    /**
     * Serializes the setup phases of init and quickInit and guards initStateValue. Kotlin's Mutex
     * is not reentrant, so code inside the lock must use the private isAppInitialized(InitState)
     * overload rather than getInitState, which would suspend forever.
     */
    private val initMutex = Mutex()
    /**
     * Written only while initMutex is held, including in setIntermediateInitState, which is called
     * only from inside the lock.
     */
    private var initStateValue = InitState.NONE

    /**
     * Suspends while a setup phase holds the lock, so callers never see a half-finished setup;
     * they see the state as of the last release.
     */
    suspend fun getInitState(): InitState {
        val initState = initMutex.withLock { initStateValue }
        ASLog.d("$LOG_TAG getInitState() current state $initState")
        return initState
    }

    /**
     * True for SUCCESS and for FINISH_SUCCESS, so a successful setup counts even before its second
     * phase has ended.
     */
    suspend fun isAppInitialized(): Boolean {
        val initState = getInitState()
        return isAppInitialized(initState)
    }

    /**
     * runBlocking blocks the calling thread until the lock is free, which can last for a whole
     * setup phase.
     */
    fun isAppInitializedBlocking() = runBlocking { isAppInitialized() }

    /**
     * Collapses the intermediate state into a final one. Any state other than FINISH_SUCCESS
     * becomes FAIL, including NONE if clearInitialization ran in between.
     */
    private suspend fun setFinalInitState() {
        initMutex.withLock {
            initStateValue = if (initStateValue == InitState.FINISH_SUCCESS) {
                InitState.SUCCESS
            } else {
                InitState.FAIL
            }
        }
    }

    /**
     * Moves the whole init sequence onto the IO dispatcher so callers may start it from the main
     * thread.
     */
    suspend fun init(initBundle: InitializationBundle): Result<Boolean> = withContext(Dispatchers.IO) {
        return@withContext initImpl(initBundle)
    }

    /**
     * Must only be called while initMutex is held.
     */
    private fun setIntermediateInitState(setupResult: Result<SetupResult>) {
        initStateValue = when (setupResult) {
            is Result.Success -> InitState.FINISH_SUCCESS
            is Result.Failure -> InitState.FINISH_ERROR
        }
    }

    /**
     * A default bundle is skipped once the app is initialized, but any other bundle re-runs the
     * full setup even on an initialized app. The early return exits the inline withLock, which
     * still releases the mutex.
     */
    internal suspend fun initImpl(initBundle: InitializationBundle): Result<Boolean> {
        ASLog.d("$LOG_TAG initImpl: lock, initBundle = $initBundle")
        val setupResult = initMutex.withLock {
            if (isAppInitialized(initStateValue) && initBundle is InitializationBundle.DefaultAppConfigBundle) {
                ASLog.d("$LOG_TAG initImpl: App is already initialized and initBundle is default, no need to init")
                return Result.Success()
            }
            // Readers take the same lock, so STARTED can only be observed later if a step below
            // throws before setIntermediateInitState runs.
            initStateValue = InitState.STARTED

            ASLog.d("$LOG_TAG initImpl: obtain app context")
            val context = BaseApp.app.applicationContext
            initFirebase(context)

            // Must come before any getManager or getManagerV2 lookup below.
            ServiceManager.getInstance().initialize(context)

            val appConfigManager =
                ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager

            // Unlike quickInit, the outcome here depends only on this setup result. The result of
            // restoreFromOldConfigurationModel on the next lines is ignored.
            val initResult = appConfigManager.setup(initBundle)

            ASLog.d("$LOG_TAG initImpl: restore from old config")
            restoreFromOldConfigurationModel()

            setIntermediateInitState(initResult)
            ASLog.d("$LOG_TAG initImpl: unlock")
            return@withLock initResult
        }

        // This phase runs outside the lock, so another init or quickInit call can enter its locked
        // phase while finishInit is still running.
        val initializationResult: Result<Boolean> = when (setupResult) {
            is Result.Success -> {
                // AlreadyInitialized means the config manager had nothing to do, so finishInit is
                // skipped to avoid restoring the account and registering app observers twice.
                if (setupResult.data == SetupResult.AlreadyInitialized) {
                    ASLog.d("$LOG_TAG initImpl: There is no need to init, app is already initialized")
                } else {
                    ASLog.d("$LOG_TAG initImpl: finishInit()")
                    finishInit()
                }
                Result.Success()
            }

            is Result.Failure -> {
                ASLog.e("$LOG_TAG initImpl: An error happened during app initializing, error = ${setupResult.error}")
                (ServiceManager.getInstance().getManager("logger") as ILoggerManager)
                    .logCSLEventRuntimeWarning("Failed to initialize app, error = ${setupResult.error}")
                // A selectable app lets the user pick a different node
                val shouldEnablePickDifferentNode = if (setupResult.cachedData is SetupResult.SelectableApp) true else null
                // cachedData is true only when the failed setup cached a SelectableApp. In every
                // other failure it is null.
                Result.Failure(
                    error = setupResult.error,
                    cachedData = shouldEnablePickDifferentNode
                )
            }
        }

        ASLog.d("$LOG_TAG initImpl: updateConfig()")
        // Runs after both success and failure; updateConfig decides whether to skip.
        updateConfig(initializationResult = initializationResult)

        ASLog.d("$LOG_TAG initImpl: Returning result = $initializationResult")
        // The final state is set before the emit, so a collector that reacts by calling
        // getInitState sees SUCCESS or FAIL rather than an intermediate state.
        setFinalInitState()
        _appIsInitialized.emit(initializationResult is Result.Success)
        return initializationResult
    }

    /**
     * Uses a fresh scope not tied to any lifecycle. The callback runs on an IO thread and only on
     * success; a failure is just logged.
     */
    fun quickInitAsync(onInitCb: Runnable) {
        CoroutineScope(Dispatchers.IO).launch {
            if (quickInitImpl(true)) {
                onInitCb.run()
            } else {
                ASLog.e("$LOG_TAG quickInitAsync: Unable to obtain app config.")
            }
        }
    }

    /**
     * Blocking quick init that allows migrating from the previous app config.
     */
    fun quickInit(): Boolean = runBlocking { quickInitImpl(true) }

    /**
     * Blocking quick init that never migrates: on breaking config changes it tries the local
     * fallback default config instead.
     */
    fun quickInitUi(): Boolean = runBlocking { quickInitImpl(false) }

    /**
     * Calls onAppUninitialized before the state returns to NONE, then emits false so collectors
     * learn the app is no longer initialized.
     */
    suspend fun clearInitialization() {
        BaseApp.app.onAppUninitialized()
        initMutex.withLock {
            initStateValue = InitState.NONE
        }
        _appIsInitialized.emit(false)
    }

    /**
     * Unlike initImpl, this returns true whenever the state is already SUCCESS or FINISH_SUCCESS,
     * with no bundle check.
     */
    internal suspend fun quickInitImpl(isMigrateConfigAllowed: Boolean): Boolean {
        ASLog.d("$LOG_TAG quickInit: lock, isMigrateConfigAllowed = $isMigrateConfigAllowed")
        val setupResult = initMutex.withLock {
            if (isAppInitialized(initStateValue)) {
                ASLog.d("$LOG_TAG quickInit: App is already initialized, no need to init")
                return true
            }
            initStateValue = InitState.STARTED_QUICK

            ASLog.d("$LOG_TAG quickInit: obtain app context")
            val context = BaseApp.app.applicationContext
            initFirebase(context)

            ServiceManager.getInstance().initialize(context)

            val appConfigManager =
                ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager

            ASLog.d("$LOG_TAG quickInit: quicksetup appConfigManager")
            var quickSetupResult = appConfigManager.quickSetup()
            ASLog.d("$LOG_TAG quickInit: check need to migrate, setup result $quickSetupResult")

            var restoreFromPrevAppConfigResult: Result<RestoreResult>? = null
            // A recovery attempt is made only for AppConfigBreakingChanges that cached a node name
            // and country key. Any other failure leaves restoreFromPrevAppConfigResult null.
            if (quickSetupResult is Result.Failure && quickSetupResult.error is AppConfigError.AppConfigBreakingChanges) {
                val restoreCachedData = quickSetupResult.cachedData
                if (restoreCachedData is SetupResult.RestoredNodeAndCountry) {
                    restoreFromPrevAppConfigResult = if (isMigrateConfigAllowed) {
                        ASLog.d("$LOG_TAG quickInit: migrateFromPreviousAppConfig")
                        migrateFromPreviousAppConfig(
                            nodeName = restoreCachedData.nodeName,
                            countryKey = restoreCachedData.countryKey
                        )
                    } else {
                        // we need to try to load the asl default config in case of quickInit
                        ASLog.d("$LOG_TAG:: quickInit: using local fallback config")
                        getFallbackDefaultConfig(
                            nodeName = restoreCachedData.nodeName,
                            countryKey = restoreCachedData.countryKey
                        )
                    }
                }
            }

            // Always runs, even after a successful quick setup, and may itself turn a failure into
            // success below.
            val restoreResult = restoreFromOldConfigurationModel()

            // Both flags are lazy, and || short-circuits, so each is evaluated only when needed,
            // and only if quickSetupResult failed.
            val isRestoredFromPrevConfigSuccessfully by lazy {
                val prevResult = restoreFromPrevAppConfigResult
                prevResult is Result.Success && prevResult.data == RestoreResult.RESTORED_SUCCESSFULLY
            }

            val isRestoredFromOldConfigSuccessfully by lazy {
                restoreResult is Result.Success && restoreResult.data == RestoreResult.RESTORED_SUCCESSFULLY
            }

            // For example, if quickSetup fails with breaking changes and migration returns
            // RESTORED_SUCCESSFULLY, the result becomes Success(InitializedSuccessfully), the
            // state becomes FINISH_SUCCESS and finishInit runs. NO_NEED_TO_RESTORE never counts as
            // a recovery.
            if (quickSetupResult is Result.Failure && (isRestoredFromPrevConfigSuccessfully || isRestoredFromOldConfigSuccessfully)) {
                quickSetupResult = Result.Success(SetupResult.InitializedSuccessfully)
            }

            setIntermediateInitState(quickSetupResult)
            ASLog.d("$LOG_TAG quickInit: unlock")
            return@withLock quickSetupResult
        }

        // Mirrors the second phase of initImpl but skips updateConfig and reduces the outcome to a
        // Boolean.
        val initialized = when (setupResult) {
            is Result.Success -> {
                if (setupResult.data == SetupResult.AlreadyInitialized) {
                    ASLog.d("$LOG_TAG quickInit: There is no need to init, app is already initialized")
                } else {
                    ASLog.d("$LOG_TAG quickInit: finishInit()")
                    finishInit()
                }
                true
            }

            is Result.Failure -> {
                ASLog.e("$LOG_TAG quickInit: An error happened during app initializing")
                (ServiceManager.getInstance().getManager("logger") as ILoggerManager)
                    .logCSLEventRuntimeWarning("Failed to quickly initialize app, error = ${setupResult.error}")
                false
            }
        }

        ASLog.d("$LOG_TAG quickInit: returning result initialized = $initialized")
        setFinalInitState()
        _appIsInitialized.emit(initialized)
        return initialized
    }

    /**
     * Only alpha builds initialize the Firebase app here; other builds leave Firebase untouched.
     */
    private fun initFirebase(context: Context) {
        ASLog.d("$LOG_TAG initFirebase:")
        if (SystemUtils.isAlpha()) {
            FirebaseInitializer.initializeFirebaseApp(context)
        } else {
            ASLog.d("$LOG_TAG initFirebase: There is no need to initialize Firebase manually.")
        }
    }

    /**
     * Reduces the fallback config result to RESTORED_SUCCESSFULLY on success, or keeps only the
     * error on failure.
     */
    private suspend fun getFallbackDefaultConfig(
        nodeName: String,
        countryKey: String
    ): Result<RestoreResult> {
        ASLog.d("$LOG_TAG migrateFromPreviousAppConfig: nodeName = $nodeName, countryKey = $countryKey")
        val appConfigManager =
            ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager

        return when (val result = appConfigManager.getFallbackDefaultConfig(nodeName, countryKey)) {
            is Result.Success -> {
                Result.Success(RestoreResult.RESTORED_SUCCESSFULLY)
            }

            is Result.Failure -> {
                Result.Failure(result.error)
            }
        }
    }

    /**
     * Same mapping as getFallbackDefaultConfig, but it restores state from the cached node and
     * country instead of loading the fallback.
     */
    private suspend fun migrateFromPreviousAppConfig(
        nodeName: String,
        countryKey: String
    ): Result<RestoreResult> {
        ASLog.d("$LOG_TAG migrateFromPreviousAppConfig: nodeName = $nodeName, countryKey = $countryKey")
        val appConfigManager =
            ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager

        return when (val result =
            appConfigManager.restoreStateFromNodeAndCountry(nodeName, countryKey)) {
            is Result.Success -> {
                Result.Success(RestoreResult.RESTORED_SUCCESSFULLY)
            }

            is Result.Failure -> {
                Result.Failure(result.error)
            }
        }
    }

    @Suppress("DEPRECATION")
    private suspend fun restoreFromOldConfigurationModel(): Result<RestoreResult> {
        ASLog.d("$LOG_TAG restoreFromOldConfigurationModel")
        val configurationManager =
            ServiceManager.getInstance().getManager("configuration") as IConfigurationManager
        val restorationData = configurationManager.restoreConfiguration()
        if (restorationData == null) {
            ASLog.d("$LOG_TAG restoreFromOldConfigurationModel: No need to restore")
            return Result.Success(RestoreResult.NO_NEED_TO_RESTORE)
        }

        ASLog.d("$LOG_TAG restoreFromOldConfigurationModel: Restoring nodeName = ${restorationData.nodeName}, countryKey = ${restorationData.dialplanName}...")
        val appConfigManager =
            ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager
        val configurationRestoreResult =
            appConfigManager.restoreStateFromNodeAndCountry(restorationData.nodeName, restorationData.dialplanName)
        configurationManager.completeConfigurationRestoring(restorationData.configurationModel)

        return when (configurationRestoreResult) {
            is Result.Success -> {
                Result.Success(RestoreResult.RESTORED_SUCCESSFULLY)
            }

            is Result.Failure -> {
                Result.Failure(configurationRestoreResult.error)
            }
        }
    }

    /**
     * Must run only after a successful setup, because it relies on the logger, the account manager
     * and the app hooks being available through ServiceManager.
     */
    private suspend fun finishInit() {
        ASLog.d("$LOG_TAG finishInit")
        withContext(Dispatchers.IO) {
            ASLog.d("$LOG_TAG finishInit task started")
            val loggerManager =
                ServiceManager.getInstance().getManager("logger") as ILoggerManager
            // Initializes the logger only once, since a second quick or full init can reach this
            // point again.
            if (!loggerManager.isInitialized) {
                ASLog.d("$LOG_TAG finishInit: initializing CSL")
                loggerManager.initCL(CrashHandler())
            }
            // Logged on every pass through finishInit, even when the logger was already set up.
            loggerManager.logCSLEventSystemStart()

            ASLog.d("$LOG_TAG finishInit: requesting account")
            val accountManager =
                ServiceManager.getInstance().getManager("account") as IAccountManager
            accountManager.restoreCurrentAccount()

            ASLog.d("$LOG_TAG finishInit: registering app observers and notification controllers")
            // Done last so that app observers start only after the account has been restored.
            BaseApp.app.onAppInitialized()
        }
    }

    /**
     * Counting FINISH_SUCCESS lets calls that arrive between the lock's release and
     * setFinalInitState treat the app as already initialized.
     */
    private fun isAppInitialized(initState: InitState): Boolean =
        initState == InitState.SUCCESS || initState == InitState.FINISH_SUCCESS

    /**
     * Skips the config update only when init succeeded and a call is active. A failed init always
     * updates config, and because hasActiveCall is lazy, the call manager is then never queried.
     */
    private fun updateConfig(initializationResult: Result<Boolean>) {
        ASLog.d("$LOG_TAG updateConfig")
        val initializationSuccessful = initializationResult is Result.Success
        val hasActiveCall by lazy {
            (ServiceManager.getInstance().getManager("call") as ICallManager)
                .hasActiveCall()
        }
        if (initializationSuccessful && hasActiveCall) {
            ASLog.d("$LOG_TAG updateConfig: There is an active call, should not call updateConfig")
        } else {
            val appConfigManager =
                ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager
            appConfigManager.updateConfig()
        }
    }

    /**
     * NONE is the initial and cleared state; the STARTED values are set while setup runs, FINISH
     * values after setup, and SUCCESS or FAIL after the second phase.
     */
    enum class InitState {
        NONE,
        STARTED_QUICK,
        STARTED,
        FINISH_SUCCESS,
        FINISH_ERROR,
        SUCCESS,
        FAIL
    }

    /**
     * Outcome of a restore attempt. Only RESTORED_SUCCESSFULLY can turn a failed quick setup into
     * success.
     */
    internal enum class RestoreResult {
        NO_NEED_TO_RESTORE,
        RESTORED_SUCCESSFULLY
    }

}
