/*
 * Drives the sign-in screen. It waits for the application to finish initializing, then creates
 * interactors, watches the app configuration and the login result stream, and turns user actions
 * and login outcomes into view-state updates and one-off view effects. initViewModel has to be
 * called first, because it assigns the initial viewState that later updates copy. initInteractors
 * sets the nullable interactor fields and resetInteractors clears them, so handlers that need an
 * interactor simply return while it is null. The country list and its flags are published
 * separately through countriesLiveData.
 */
package com.dortevik.mobile.ui.login.signin.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.appconfig.domain.interactors.AppConfigInteractor
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigState
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appimages.domain.interactor.AppImagesInteractor
import com.dortevik.android.asl.errorhandling.domain.extractData
import com.dortevik.android.asl.init.ApplicationInitializer
import com.dortevik.android.asl.login.interactors.LoginInteractor
import com.dortevik.android.asl.login.interactors.LoginResultContainer
import com.dortevik.android.asl.messaging.verification.domain.VerificationInteractor
import com.dortevik.mobile.analytics.AnalyticsHelper
import com.dortevik.mobile.ui.login.getCountriesVO
import com.dortevik.mobile.ui.login.toCountryVO
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import java.net.HttpURLConnection

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** View model for the sign-in screen */
class SignInViewModel: BaseViewModel<SignInViewState>() {

    private var loginInteractor: LoginInteractor? = null
    private var appConfigInteractor: AppConfigInteractor? = null
    private var appImagesInteractor: AppImagesInteractor? = null
    private var verificationInteractor: VerificationInteractor? = null
    /**
     * Starts as a plain Job so that subscribeToLoginInteractor can cancel it unconditionally, even
     * before the first subscription exists.
     */
    private var loginResultJob: Job = Job()

    private val _countriesLiveData = MutableLiveData<SignInCountryState?>()
    val countriesLiveData: LiveData<SignInCountryState?>
        get() = _countriesLiveData

    /** Init state data, wait for the application to be initialized */
    fun initViewModel() {
        // Every flag starts off, and accessCode starts null until the configuration and access
        // code arrive.
        viewState = SignInViewState(
            isLoginInProgress = false,
            isLoginEnabled = false,
            isAccessCodeSectionVisible = false,
            accessCode = null,
            isVersionVisible = false
        )
        viewModelScope.launch {
            // Each true emission creates fresh interactors and launches another configuration
            // collector, while false emissions do nothing.
            ApplicationInitializer.appIsInitialized.collect { isInit ->
                if (isInit) {
                    initInteractors()
                    collectAppConfig()
                }
            }
        }
    }

    /**
     * Handle user action
     * @param action the [SignInUserAction]
     */
    fun handle(action: SignInUserAction) {
        // SubscribeToLoginResult is matched without is, so it is a singleton action, and any
        // action not listed falls to else and is ignored.
        when (action) {
            is SignInUserAction.KeyboardStateChanged -> keyboardStateChanged(action.isShown)
            is SignInUserAction.UpdateLoginData -> loginDataChanged(action.username, action.extension, action.password)
            is SignInUserAction.LoadCountryFlag -> loadCountryFlag(action.countryKey)
            is SignInUserAction.Login -> login(action.userName, action.password, action.extension)
            is SignInUserAction.UpdateLoginLoading -> setProgress(action.isLoading)
            SignInUserAction.SubscribeToLoginResult -> subscribeToLoginInteractor()
            is SignInUserAction.ShowInvalidCredentialsEntered -> invalidCredentialsEntered(action.message)
            else -> Unit
        }
    }

    private fun invalidCredentialsEntered(errorMessage: String) {
        val loginInteractor = this.loginInteractor ?: return
        // The interactor decides the outcome: true shows the help dialog without an analytics
        // event, false shows the given message and records a login-error view.
        if (loginInteractor.processInvalidCredentials()) {
            setViewEffect(SignInViewEffect.ShowHelpDialog)
        } else {
            setViewEffect(SignInViewEffect.ShowInvalidCredentialsDialog(errorMessage))
            AnalyticsHelper.trackLoginErrorView()
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun collectAppConfig() {
        // The collector keeps this captured instance even after resetInteractors nulls the field,
        // so configuration updates still reach updateLoginViewState.
        val appConfigInteractor = this.appConfigInteractor ?: return
        viewModelScope.launch {
            appConfigInteractor.appConfigState.collect {
                if (it is AppConfigState.AppConfigReady) {
                    updateLoginViewState(it.appConfig, appConfigInteractor)
                } else if (it == AppConfigState.NotInitialised) {
                    resetInteractors()
                }
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun setProgress(value: Boolean) {
        viewState = viewState.copy(isLoginInProgress = value)
    }

    private fun login(
        userName: String,
        password: String,
        extension: String
    ) {
        val appConfigInteractor = this.appConfigInteractor ?: return
        val loginInteractor = this.loginInteractor ?: return

        // Progress is switched on before the coroutine starts, so the screen shows loading while
        // the config is being saved.
        setProgress(true)
        viewModelScope.launch {
            val appConfig = appConfigInteractor.saveConfig()
            // If saveConfig returns null, both the URL and the SIP server are passed to login as
            // null.
            val kazooUrl = appConfig?.server?.kazoo?.url
            val sipServer = appConfig?.server?.sipServer
            loginInteractor.login(
                userName,
                password,
                extension,
                kazooUrl,
                sipServer
            )
            // This runs once login returns, whatever the outcome, while processLoginResult may
            // already have cleared progress.
            setProgress(false)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal suspend fun updateLoginViewState(appConfig: AppConfig, appConfigInteractor: AppConfigInteractor) {
        val node = appConfig.node
        val country = appConfig.country.countryKey

        val listOfCountries = appConfigInteractor.getCountriesVO(node)
        // An empty list from getCountriesVO falls back to a single entry built from the configured
        // country.
        val countriesVO = listOfCountries.ifEmpty { listOf(appConfig.country.toCountryVO()) }
        // The version is shown only when no start screen is needed.
        viewState = viewState.copy(isVersionVisible = !appConfigInteractor.needStartScreen)
        // This runs in its own coroutine so the country list is not held up, and the visibility
        // flag and access code are set together once getAccessCode returns (null if extractData
        // yields no data).
        viewModelScope.launch {
            val accessCode = appConfigInteractor.getAccessCode().extractData()
            viewState = viewState.copy(isAccessCodeSectionVisible = appConfigInteractor.isSelectableApp(), accessCode = accessCode)
        }
        _countriesLiveData.value = SignInCountryState(countriesVO, country)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun resetInteractors() {
        loginInteractor = null
        appConfigInteractor = null
        appImagesInteractor = null
        verificationInteractor = null
    }

    private fun subscribeToLoginInteractor() {
        // Cancelling first keeps at most one collector alive, and with no interactor the old
        // subscription ends and none replaces it.
        loginResultJob.cancel()
        val interactor = loginInteractor ?: return

        loginResultJob = viewModelScope.launch {
            interactor.loginResult.collect {
                processLoginResult(interactor, it)
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun processLoginResult(
        loginInteractor: LoginInteractor,
        loginResultContainer: LoginResultContainer
    ) {
        // The order of the branches matters: needShowHelp wins over any web auth code, and only
        // the remaining results are split by HTTP status.
        when {
            loginResultContainer.needShowHelp -> {
                setViewEffect(SignInViewEffect.ShowHelpDialog)
                setProgress(false)
                return
            }
            // On 200, ShowNextLoginScreen(false) needs both a set calling mode and passed
            // verification, so a null verificationInteractor leads to the initial settings screen,
            // and progress is not cleared here.
            loginResultContainer.loginResult.webAuthCode == HttpURLConnection.HTTP_OK -> {
                val verificationInteractor = this.verificationInteractor
                val effect = if (
                    loginInteractor.isCallingModeSet() &&
                    verificationInteractor?.isVerificationPassed() == true
                ) {
                    SignInViewEffect.ShowNextLoginScreen(false)
                } else {
                    SignInViewEffect.ShowInitialSettingsScreen
                }
                setViewEffect(effect)
            }
            // On 401 the fields are reset before the error is shown, then the error view is
            // tracked and progress stops.
            loginResultContainer.loginResult.webAuthCode == HttpURLConnection.HTTP_UNAUTHORIZED -> {
                setViewEffect(SignInViewEffect.ResetFields)
                setViewEffect(SignInViewEffect.ShowLoginError(loginResultContainer.loginResult))
                AnalyticsHelper.trackLoginErrorView()
                setProgress(false)
            }
            else -> {
                // Any other code, such as 500, shows the error without resetting the fields.
                setViewEffect(SignInViewEffect.ShowLoginError(loginResultContainer.loginResult))
                AnalyticsHelper.trackLoginErrorView()
                setProgress(false)
            }
        }
    }

    private fun loginDataChanged(username: String, extension: String, password: String) {
        // All three fields must be non-empty, so for example ("alice", "", "pw") disables login.
        viewState = viewState.copy(isLoginEnabled = username.isNotEmpty() && extension.isNotEmpty() && password.isNotEmpty())
    }

    private fun loadCountryFlag(countryKey: String) {
        val appImagesInteractor = this.appImagesInteractor ?: return
        viewModelScope.launch {
            // When extractData yields null, the country list is left untouched.
            val flagBase = appImagesInteractor.getFlag(countryKey).extractData()
            flagBase?.let { base64 ->
                _countriesLiveData.value?.let {
                    val listWithFlag = it.countries.map { countryVO ->
                        when (countryVO.countryKey) {
                            // Every entry with a matching key gets the base64 flag data as its
                            // flagFilePath, and the other entries are kept as they are.
                            countryKey -> countryVO.copy(flagFilePath = base64)
                            else -> countryVO
                        }
                    }
                    _countriesLiveData.value = it.copy(countries = listWithFlag)
                }
            }
        }
    }

    private fun keyboardStateChanged(isShown: Boolean) {
        // Both the login and config interactors must exist before the keyboard state changes the
        // view.
        if (loginInteractor == null) return
        val appConfigInteractor = this.appConfigInteractor ?: return

        // An open keyboard hides both sections, for example a selectable app with the keyboard
        // shown hides the access code, and closing the keyboard restores the config-driven
        // visibility.
        viewState = viewState.copy(
            isAccessCodeSectionVisible = appConfigInteractor.isSelectableApp() && !isShown,
            isVersionVisible = !appConfigInteractor.needStartScreen && !isShown
        )
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun initInteractors() {
        // The login interactor is the shared LoginInteractor.instance and is subscribed to at
        // once, while the other interactors are new instances.
        loginInteractor = LoginInteractor.instance
        subscribeToLoginInteractor()
        appConfigInteractor = AppConfigInteractor()
        appImagesInteractor = AppImagesInteractor()
        verificationInteractor = VerificationInteractor()
    }
}
