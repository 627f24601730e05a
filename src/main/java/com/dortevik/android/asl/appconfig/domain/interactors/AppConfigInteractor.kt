/*
 * Facade over the app config manager for UI code. It forwards most calls, unwraps Result values
 * where the caller only wants data or null, and derives a few feature checks from the current
 * config. The state flow is captured once at construction, so the manager must already be
 * registered by then.
 */
package com.dortevik.android.asl.appconfig.domain.interactors

import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigState
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.appconfig.domain.models.Node
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import kotlinx.coroutines.flow.StateFlow

class AppConfigInteractor {

    /**
     * Both getters resolve on each access; only appConfigState keeps the manager it saw at
     * construction.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.instance

    private val appConfigManager: AppConfigManager
        get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager

    /**
     * Evaluated once in the initializer; the cast throws if "app_config_manager" is missing or of
     * another type at that moment.
     */
    val appConfigState: StateFlow<AppConfigState> = appConfigManager.appConfigStateFlow

    fun getAppConfig(): AppConfig? = appConfigManager.appConfig

    fun isSelectableApp() = appConfigManager.isSelectableApp()

    val needStartScreen: Boolean
        get() = Feature.LOGIN_SHOW_START_SCREEN_ANYWAY.isEnabled || isSignInWithEmailAvailable()

    suspend fun clearAppName() = appConfigManager.clearAppConfigName()

    suspend fun getAppName() = appConfigManager.getAppName()

    /**
     * Success with no saved info becomes Success(null), and a failure keeps its error.
     */
    suspend fun getAccessCode(): Result<String?> {
        return when (val result = appConfigManager.getAppConfigInfo()) {
            is Result.Success -> {
                Result.Success(result.data?.accessCode)
            }

            is Result.Failure -> {
                Result.Failure(result.error)
            }
        }
    }

    /**
     * A failure is reported as null and its error is dropped, so callers only see whether a config
     * came back.
     */
    suspend fun saveConfig(): AppConfig? =
        when (val result = appConfigManager.saveConfig()) {
            is Result.Success -> {
                result.data
            }

            is Result.Failure -> {
                null
            }
        }

    suspend fun getCountries(node: String) = appConfigManager.getCountries(node)

    suspend fun getNodes() = appConfigManager.getNodes()

    suspend fun setCountryKey(countryKey: String) = appConfigManager.setCountryKey(countryKey)

    fun isSignInWithEmailAvailable(appConfig: AppConfig? = null): Boolean {
        // Without an argument the current config is used; with neither available the answer is
        // false.
        val config = appConfig ?: getAppConfig() ?: return false
        // Email sign-in needs both the feature flag and an IAM server entry; either missing gives
        // false.
        return config.isFeatureEnabled(AppConfigFeature.SIGN_IN_WITH_EMAIL) && config.server.iam != null
    }

    fun isCellCallingModeEnabled(): Boolean {
        // False when no config is loaded.
        return getAppConfig()?.isFeatureEnabled(AppConfigFeature.CELLULAR) ?: false
    }

    fun isShowCustomNodeInReleaseEnabled(): Boolean {
        return getAppConfig()?.isAppFeatureEnabled(AppConfigApplicationFeature.SHOW_CUSTOM_NODE_IN_RELEASE) ?: false
    }

}
