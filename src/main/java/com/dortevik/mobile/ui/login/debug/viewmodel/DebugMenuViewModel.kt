/*
 * Backs the debug menu: it waits for the application to finish initializing, then creates the
 * config interactors, and each action forwards to the debug interactor and reports through view
 * state or a one-off effect. The interactors stay null until initialization, so every action
 * before then does nothing and every getter returns false or null. Loading starts true and is
 * cleared once initialization is seen, and node changes toggle it around their interactor call.
 * When the app config state becomes NotInitialised, both interactors go back to null, which
 * disables the actions again.
 */
package com.dortevik.mobile.ui.login.debug.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.appconfig.domain.interactors.AppConfigInteractor
import com.dortevik.android.asl.appconfig.domain.interactors.DebugAppConfigInteractor
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigState
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.Node
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.init.ApplicationInitializer
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.launch

private const val LOG_TAG : String = "DebugMenuViewModel:"

class DebugMenuViewModel : BaseViewModel<DebugMenuViewState>() {

    private var appConfigInteractor: AppConfigInteractor? = null
    private var debugConfigInteractor: DebugAppConfigInteractor? = null

    init {
        viewState = DebugMenuViewState(isLoading = true)

        viewModelScope.launch {
            // Each true emission builds new interactors and starts another state collector, while
            // a false emission leaves the current interactors as they are.
            ApplicationInitializer.appIsInitialized.collect { isInitialized ->
                if (isInitialized) {
                    viewState = viewState.copy(isLoading = false)
                    initInteractors()
                    collectAppConfigState()
                }
            }
        }
    }

    fun setNode(debugNodeName: String) {
        // Runs only when the interactor exists, and the menu closes only on Result.Success;
        // otherwise loading stops and the menu stays open.
        debugConfigInteractor?.also { interactor ->
            ASLog.d("DebugMenuViewModel: setNode: debugNodeName = $debugNodeName")
            viewModelScope.launch {
                viewState = viewState.copy(isLoading = true)

                // A name that matches no Node is logged and loading is cleared, and the interactor is not called.
                val node = Node.fromName(debugNodeName)
                if (node == null) {
                    ASLog.e("DebugMenuViewModel: setNode: Unable to set node, debugNodeName is incorrect")
                    viewState = viewState.copy(isLoading = false)
                    return@launch
                }

                // Any result other than Result.Success counts as a failure.
                val isSuccess = interactor.setNode(node) is Result.Success
                viewState = viewState.copy(isLoading = false)
                if (isSuccess) {
                    setViewEffect(DebugMenuViewEffect.CloseDebugMenu)
                }
            }
        }
    }

    /**
     * Same flow as setNode, but the server goes straight to the interactor with no name lookup.
     */
    fun setCustomNode(server: AppConfig.Server) {
        debugConfigInteractor?.also { interactor ->
            ASLog.d("DebugMenuViewModel: setCustomNode: server = $server")
            viewModelScope.launch {
                viewState = viewState.copy(isLoading = true)

                val isSuccess = interactor.setCustomNode(server) is Result.Success
                viewState = viewState.copy(isLoading = false)
                if (isSuccess) {
                    setViewEffect(DebugMenuViewEffect.CloseDebugMenu)
                }
            }
        }
    }

    /**
     * This and resetToDefaultConfig both send the terminating warning after the interactor call
     * returns, without checking what it returned.
     */
    fun forceUpdateRemoteConfig() {
        debugConfigInteractor?.also { interactor ->
            ASLog.d("DebugMenuViewModel: forceUpdateRemoteConfig")
            viewModelScope.launch {
                interactor.forceUpdateRemoteConfig()
                setViewEffect(DebugMenuViewEffect.ShowTerminatingWarning(TerminatingReason.REMOTE_CONFIG_CHANGES))
            }
        }
    }

    fun resetToDefaultConfig() {
        debugConfigInteractor?.also { interactor ->
            ASLog.d("DebugMenuViewModel: resetToDefaultConfig")
            viewModelScope.launch {
                interactor.resetToDefaultRemoteConfig()
                setViewEffect(DebugMenuViewEffect.ShowTerminatingWarning(TerminatingReason.REMOTE_CONFIG_CHANGES))
            }
        }
    }

    /**
     * Falls back to false while the interactor is null, so the setting reads as off before
     * initialization or after a reset.
     */
    fun getIgnoreFetchedConfig() = debugConfigInteractor?.getIgnoreFetchedConfig()
        ?: false

    /**
     * Saves outside any coroutine and then shows the saved message with the new value;
     * saveBypassMfa follows the same pattern.
     */
    fun saveIgnoreFetchedConfig(ignoreFetchedConfig: Boolean) {
        debugConfigInteractor?.also { interactor ->
            ASLog.d("DebugMenuViewModel: saveIgnoreFetchedConfig: Save ignoreFetchedConfig = $ignoreFetchedConfig")
            interactor.saveIgnoreFetchedConfig(ignoreFetchedConfig)
            setViewEffect(DebugMenuViewEffect.ShowSettingsSavedMessage(DebugSettingsType.IGNORE_FETCHED_CONFIG, ignoreFetchedConfig))
        }
    }

    fun getFirebaseUseProd() = debugConfigInteractor?.getFirebaseUseProd() ?: false

    /**
     * This change is reported with a termination warning rather than a saved message, as is
     * savePredefinedAppSettings.
     */
    fun saveFirebaseUseProd(useProd: Boolean) {
        debugConfigInteractor?.also { interactor ->
            ASLog.d("DebugMenuViewModel: saveFirebaseUseProd: Save useProd = $useProd")
            interactor.saveFirebaseUseProd(useProd)
            setViewEffect(DebugMenuViewEffect.ShowTerminatingWarning(TerminatingReason.FIREBASE_SETTINGS_CHANGES))
        }
    }

    fun getBypassMfa(): Boolean = debugConfigInteractor?.getBypassMfa() ?: false

    fun saveBypassMfa(bypassMfa: Boolean) {
        debugConfigInteractor?.also { interactor ->
            ASLog.d("DebugMenuViewModel: saveBypassMfa: Save bypassMfa = $bypassMfa")
            interactor.saveBypassMfa(bypassMfa)
            setViewEffect(DebugMenuViewEffect.ShowSettingsSavedMessage(DebugSettingsType.BYPASS_MFA, bypassMfa))
        }
    }

    /**
     * Returns null, not a default, when the interactor is absent.
     */
    fun getPredefinedAppName() = debugConfigInteractor?.getPredefinedAppName()

    fun savePredefinedAppSettings(isEnabled: Boolean, appName: String) {
        debugConfigInteractor?.also { interactor ->
            ASLog.d("DebugMenuViewModel: savePredefinedAppSettings: isEnabled = $isEnabled, appName = $appName")
            interactor.savePredefinedAppSettings(isEnabled, appName)
            setViewEffect(DebugMenuViewEffect.ShowTerminatingWarning(TerminatingReason.PREDEFINED_APP_CHANGES))
        }
    }

    /**
     * Does nothing while the interactor is null; the call takes no reason, so it is the same
     * whatever change led here.
     */
    fun terminateProcess() {
        ASLog.d("DebugMenuViewModel: Terminating process to apply Firebase settings changes on app start.")
        debugConfigInteractor?.terminateProcess()
    }

    /**
     * Called on each initialized emission, replacing any earlier instances.
     */
    private fun initInteractors() {
        appConfigInteractor = AppConfigInteractor()
        debugConfigInteractor = DebugAppConfigInteractor()
    }

    private fun resetInteractors() {
        appConfigInteractor = null
        debugConfigInteractor = null
    }

    /** Collecting [AppConfigInteractor.appConfigState] to reset interactors when [AppConfigState.NotInitialised] state is obtained */
    private fun collectAppConfigState() = appConfigInteractor?.also { interactor ->
        viewModelScope.launch {
            // The launched collector keeps its own reference, so the captured interactor is still
            // observed after resetInteractors clears the field.
            interactor.appConfigState.collect { state ->
                when (state) {
                    is AppConfigState.AppConfigReady -> {
                        // Do nothing
                    }
                    is AppConfigState.NotInitialised -> {
                        this@DebugMenuViewModel.resetInteractors()
                    }
                }
            }
        }
    }
}
