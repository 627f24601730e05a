/*
 * Debug settings entry point. It forwards remote config refresh, reset and node overrides to the
 * app config manager. It also reads and writes debug flags directly in preferences: booleans
 * default to false when unset, and the predefined app name is a string that is removed when
 * disabled. All three managers are fetched from ServiceManager on every access, and each cast
 * throws if the registered manager has another type.
 */
package com.dortevik.android.asl.appconfig.domain.interactors

import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.Node
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.utils.ASLog

private const val LOG_TAG = "DebugAppConfigInteractor:"

class DebugAppConfigInteractor {

    private val serviceManager: ServiceManager
        get() = ServiceManager.instance

    private val appConfigManager: AppConfigManager
        get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager

    private val preferencesManager: IPreferenceManager
        get() = serviceManager.getManager("preference") as IPreferenceManager

    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    /**
     * Forwards to the manager; whether the fetch honors the ignore flag stored below is up to the
     * manager.
     */
    suspend fun forceUpdateRemoteConfig() {
        appConfigManager.forceUpdateRemoteConfig()
    }

    suspend fun resetToDefaultRemoteConfig() {
        appConfigManager.resetToDefaultRemoteConfig()
    }

    /**
     * Replaces the node in the current config through the manager.
     */
    suspend fun setNode(node: Node) = appConfigManager.setNode(node)

    /**
     * Uses the given server as a custom node instead of a predefined one.
     */
    suspend fun setCustomNode(server: AppConfig.Server) = appConfigManager.setCustomNode(server)

    /**
     * These keys are plain string literals, so any other reader of the same flags must use the
     * identical spelling.
     */
    fun getIgnoreFetchedConfig() = preferencesManager.getBoolean(
        "key_ignore_fetched_config",
        false
    )

    fun saveIgnoreFetchedConfig(ignoreFetchedConfig: Boolean) {
        preferencesManager.putBoolean(
            "key_ignore_fetched_config",
            ignoreFetchedConfig
        )
    }

    /**
     * Defaults to false, so the flag reads as off until explicitly saved.
     */
    fun getFirebaseUseProd() = preferencesManager.getBoolean(
        "key_firebase_use_prod",
        false
    )

    fun saveFirebaseUseProd(useProd: Boolean) {
        preferencesManager.putBoolean(
            "key_firebase_use_prod",
            useProd
        )
    }

    fun getBypassMfa() = preferencesManager.getBoolean(
        "key_bypass_mfa_for_messaging",
        false
    )

    fun saveBypassMfa(bypassMfa: Boolean) {
        preferencesManager.putBoolean(
            "key_bypass_mfa_for_messaging",
            bypassMfa
        )
    }

    /**
     * Null when no predefined app is set, because disabling removes the key instead of storing an
     * empty value.
     */
    fun getPredefinedAppName() = preferencesManager.getString(
        "key_predefined_universal_app", null
    )

    fun savePredefinedAppSettings(isEnabled: Boolean, appName: String) {
        ASLog.d("$LOG_TAG savePredefinedAppSettings: isEnabled = $isEnabled, appName = $appName")
        if (isEnabled) {
            // An empty name falls back to "shared_hosted_config", so enabling never stores an
            // empty string; a name made only of spaces is kept as given.
            val predefinedAppName = appName.ifEmpty { "shared_hosted_config" }
                preferencesManager.putString(
                "key_predefined_universal_app",
                predefinedAppName,
            )
            ASLog.d("$LOG_TAG savePredefinedAppSettings: saved predefinedAppName = $predefinedAppName")
        } else {
            // Disabling removes the key, so getPredefinedAppName returns null afterwards.
            preferencesManager.removeKey(
                "key_predefined_universal_app"
            )
            ASLog.d("$LOG_TAG savePredefinedAppSettings: removed predefinedAppName")
        }
    }

    fun terminateProcess() {
        // Delegates ending the process to the logger manager.
        loggerManager.terminateProcess()
    }

}
