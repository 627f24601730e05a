/*
 * Wraps Firebase Remote Config behind RemoteConfigDataSource: setup applies debug fetch settings,
 * loads defaults from a resource and registers a real-time update listener once. updateConfig
 * fetches new values when forced or when the two-hour throttle in isAbleToCallFetch allows, and
 * activateConfig makes fetched values active. The getters read string parameters from the active
 * config and return whatever Result the AppConfigParser produces, so fetched values reach them
 * only after activation. When the listener reports a change to the office_config key, it emits
 * true on appConfigUpdateEvent from a Main-thread scope that onCleared cancels.
 */
package com.dortevik.android.asl.appconfig.data.source

import android.content.Context

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.get
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.dortevik.android.asl.appconfig.data.models.AppNamesRemoteConfig
import com.dortevik.android.asl.appconfig.data.models.ColorsRemoteConfig
import com.dortevik.android.asl.appconfig.data.models.RemoteConfig
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.utils.ASLog

import java.time.Duration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class RemoteConfigDataSourceImpl(
    private val context: Context,
    private val appConfigUtility: AppConfigUtility,
    private val appConfigParser: AppConfigParser,
    private val isDebugSettings: Boolean,
) : RemoteConfigDataSource {

    /**
     * SupervisorJob keeps one failed listener coroutine from cancelling the rest; once onCleared
     * cancels this scope, later updates can no longer launch an emit.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override val whitelabelName: String = ""
    /**
     * Only the update listener reads this key; getRemoteConfig declares a local with the same name
     * that shadows it.
     */
    internal val remoteConfigKey: String
        get() = "office_config"

    private val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    /**
     * Lets setupRemoteConfig run again, as resetToDefaultConfig does, without registering a second
     * listener.
     */
    private var isConfigUpdateListenerAdded = false

    /**
     * replay = 1 with DROP_OLDEST means emit never suspends and a late collector still receives
     * the last event; only true is ever emitted, so an event means just "an update happened".
     */
    internal val _appConfigUpdateEvent = MutableSharedFlow<Boolean>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    override val appConfigUpdateEvent: Flow<Boolean> = _appConfigUpdateEvent.asSharedFlow()

    override suspend fun setup() = withContext(Dispatchers.IO) {
        setupRemoteConfig()
    }

    override suspend fun updateConfig(forceUpdate: Boolean)  = withContext(Dispatchers.IO) {
        ASLog.d(
            "$LOG_TAG updateConfig"
        )
        // forceUpdate skips the two-hour throttle entirely.
        if (forceUpdate || isAbleToCallFetch()) {
            // The Boolean from fetchRemoteConfig is discarded and exceptions are only logged, so
            // the caller learns neither success nor failure.
            try {
                fetchRemoteConfig()
            } catch (e: Exception) {
                ASLog.e("$LOG_TAG updateConfig: Fetch failed: ${e.message}", e)
            }
        }
    }

    override suspend fun activateConfig() = withContext(Dispatchers.IO) {
        ASLog.d("$LOG_TAG activateConfig")
        try {
            activatePreviouslyFetchedConfig()
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG activateConfig: Activate failed: ${e.message}", e)
        }
    }

    override fun onCleared() {
        coroutineScope.cancel()
    }

    internal suspend fun fetchRemoteConfig(): Boolean {
        ASLog.d(
            "$LOG_TAG fetchRemoteConfig"
        )
        val task = remoteConfig.fetch()

        // await throws if the fetch task fails, and updateConfig catches that exception.
        task.await()
        ASLog.d("$LOG_TAG fetchRemoteConfig: await completed")
        return if (task.isSuccessful) {
            ASLog.d(
                "$LOG_TAG fetchRemoteConfig: Config params fetched"
            )
            true
        } else {
            ASLog.d("$LOG_TAG fetchRemoteConfig: Fetch failed")
            false
        }
    }

    override fun getRemoteConfig(appConfigName: String?): Result<RemoteConfig> {
        // The key depends on appConfigName, while the listener only watches the fixed
        // remoteConfigKey.
        val remoteConfigKey = appConfigUtility.getRemoteConfigKey(appConfigName)
        ASLog.d("$LOG_TAG getRemoteConfig: Parsing remote config for remoteConfigKey = $remoteConfigKey")
        // Reads the active value, which is the resource default until a fetched config is
        // activated.
        return appConfigParser.parseConfig(remoteConfig[remoteConfigKey].asString())
    }

    override fun getColorsConfig(appConfigName: String): Result<ColorsRemoteConfig.ColorsConfig> {
        val appNameKey = appConfigUtility.getAppNameKey(appConfigName)
        ASLog.d("$LOG_TAG getColorsConfig: appNameKey = $appNameKey")

        // One colors parameter serves every app; the parser picks the entry for appNameKey.
        return appConfigParser.parseColorsConfig(
            colorsConfigString = remoteConfig[COLORS_CONFIG_PARAMETER].asString(),
            appNameKey = appNameKey
        )
    }

    override fun getAppNamesConfig(): Result<AppNamesRemoteConfig> {
        ASLog.d("$LOG_TAG getAppNameConfig")
        return appConfigParser.parseAppNamesConfig(remoteConfig[APP_NAMES_CONFIG_PARAMETER].asString())
    }

    private suspend fun setupRemoteConfig() {
        ASLog.d("$LOG_TAG setupRemoteConfig")
        // Settings and defaults are awaited before the listener is added.
        setupConfigSettings()
        setupAppDefaults()
        setupRemoteConfigUpdateListener()
    }

    private suspend fun setupConfigSettings() {
        if (appConfigUtility.isDebugSettings) {
            ASLog.d("$LOG_TAG setupConfigSettings")
            // In debug builds a 3-second minimum interval keeps the SDK from throttling fetches;
            // other builds keep the SDK's own interval.
            val configSettings = remoteConfigSettings {
                minimumFetchIntervalInSeconds = 3
            }
            val task = remoteConfig.setConfigSettingsAsync(configSettings)
            task.await()
        } else {
            ASLog.d(
                "$LOG_TAG setupConfigSettings: No need to set config settings, it's not a debug build."
            )
        }
    }

    private suspend fun setupAppDefaults() {
        ASLog.d("$LOG_TAG setupAppDefaults")
        val task = remoteConfig.setDefaultsAsync(appConfigUtility.getDefaultsFileResId(context))
        task.await()
    }

    override suspend fun resetToDefaultConfig() {
        ASLog.d(
            "$LOG_TAG resetToDefaultConfig: reset current config and set local default config"
        )
        // reset clears active, fetched and default values and the settings, so setupRemoteConfig
        // must run again to restore settings and defaults.
        val resetTask = remoteConfig.reset()
        resetTask.await()
        setupRemoteConfig()
    }

    private suspend fun activatePreviouslyFetchedConfig() {
        ASLog.d("$LOG_TAG activatePreviouslyFetchedConfig")
        val task = remoteConfig.activate()
        task.await()
        // The result is false when there was nothing newer to activate.
        ASLog.d("$LOG_TAG activatePreviouslyFetchedConfig: config was activated = ${task.result}")
    }

    private fun setupRemoteConfigUpdateListener() {
        ASLog.d(
            "$LOG_TAG setupRemoteConfigUpdateListener"
        )
        if (isConfigUpdateListenerAdded) return
        isConfigUpdateListenerAdded = true
        remoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
            override fun onUpdate(configUpdate: ConfigUpdate) {
                ASLog.d(
                    "$LOG_TAG ConfigUpdateListener: onUpdate: Updated keys: ${configUpdate.updatedKeys}"
                )
                // Changes only to other keys, such as the colors or app-names parameters, do not
                // emit an event.
                if (configUpdate.updatedKeys.contains(remoteConfigKey)) {
                    // emit is a suspend function and this callback is not, so it runs in the class
                    // scope.
                    coroutineScope.launch {
                        ASLog.d(
                            "$LOG_TAG ConfigUpdateListener: Config $remoteConfigKey updated, posting appConfigUpdateEvent..."
                        )
                        _appConfigUpdateEvent.emit(true)
                    }
                }
            }

            override fun onError(error: FirebaseRemoteConfigException) {
                ASLog.e("$LOG_TAG ConfigUpdateListener: onError: Config update error with code: ${error.code}", error)
            }
        })
        ASLog.d("$LOG_TAG setupRemoteConfigUpdateListener finished")
    }

    // Fetching is allowed if nothing was fetched yet, the fetch time is unknown,
    // or at least FETCH_INTERVAL_DURATION_HOURS have passed since the last fetch.
    internal fun isAbleToCallFetch(): Boolean {
        val lastFetchStatus = remoteConfig.info.lastFetchStatus
        if (lastFetchStatus == FirebaseRemoteConfig.LAST_FETCH_STATUS_NO_FETCH_YET) {
            ASLog.d(
                "$LOG_TAG isAbleToCallFetch: lastFetchStatus = LAST_FETCH_STATUS_NO_FETCH_YET, return true"
            )
            return true
        }
        ASLog.d("$LOG_TAG isAbleToCallFetch: lastFetchStatus = $lastFetchStatus, check last fetch time")
        val lastFetchTimestamp = remoteConfig.info.fetchTimeMillis
        if (lastFetchTimestamp == INVALID_TIME) {
            return true
        }

        // abs keeps a device clock set back before the fetch time from producing a negative span.
        // For example, a fetch 130 minutes ago gives 2 hours, which allows a fetch, while 90
        // minutes gives 1 hour, which does not.
        val duration = Duration.ofMillis(System.currentTimeMillis() - lastFetchTimestamp).abs()

        // toHours truncates, so 1 hour 59 minutes still counts as 1 and blocks the fetch.
        val isAbleToCallFetch = duration.toHours() >= FETCH_INTERVAL_DURATION_HOURS
        ASLog.d("$LOG_TAG isAbleToCallFetch: duration = $duration, return $isAbleToCallFetch")
        return isAbleToCallFetch
    }

    /**
     * FETCH_INTERVAL_DURATION_HOURS drives the throttle in isAbleToCallFetch, and INVALID_TIME
     * marks a fetch time that was never recorded.
     */
    companion object {
        private const val LOG_TAG = "RemoteConfigDataSource:"
        private const val APP_NAMES_CONFIG_PARAMETER = "app_names_config"
        private const val COLORS_CONFIG_PARAMETER = "colors_config"
        private const val FETCH_INTERVAL_DURATION_HOURS = 2
        private const val INVALID_TIME = -1L
    }
}
