/*
 * Drives the login flow. It runs app initialization on viewModelScope, then creates the
 * interactors and loads the logo. It then routes the user either to a view state (loading, start,
 * form, app selection or emergency) or to a one-off effect such as the MFA, legal or onboarding
 * screen. Launch data is stored first and routed once initialization succeeds; until then the
 * interactor fields are null, so most helpers return early. The logo has its own StateFlow,
 * updated on initialization, app selection and keyboard changes. Results from the MFA, terms and
 * legal screens come back through public callbacks that either advance to the next screen or log
 * out.
 */
package com.dortevik.mobile.ui.login.main.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.account.interactors.AccountInteractor
import com.dortevik.android.asl.appconfig.domain.interactors.AppConfigInteractor
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigState
import com.dortevik.android.asl.appconfig.domain.models.AppConfigError
import com.dortevik.android.asl.appconfig.domain.models.AppNamesConfigError
import com.dortevik.android.asl.appconfig.domain.models.Node
import com.dortevik.android.asl.appimages.domain.interactor.AppImagesInteractor
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.errorhandling.domain.extractData
import com.dortevik.android.asl.errorhandling.domain.getError
import com.dortevik.android.asl.init.ApplicationInitializer
import com.dortevik.android.asl.init.InitializationBundle
import com.dortevik.android.asl.login.interactors.LoginInteractor
import com.dortevik.android.asl.messaging.verification.domain.VerificationInteractor
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.CellularAvailability
import com.dortevik.android.asl.selectapp.domain.models.CustomerInfoDomainModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.jcc.SharedLibraryLoader
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel : BaseViewModel<LoginViewState>() {

    /**
     * Interactors stay null until initInteractors runs after a successful initialization, and
     * resetInteractors clears them again. Methods that use them treat null as a no-op or a fixed
     * default.
     */
    private var loginInteractor: LoginInteractor? = null

    private var accountInteractor: AccountInteractor? = null

    private var appConfigInteractor: AppConfigInteractor? = null

    private var appImagesInteracor: AppImagesInteractor? = null

    private var verificationInteractor: VerificationInteractor? = null

    /**
     * Set by setLaunchData or setNewLaunchData. It is cleared once showInitialSettingsScreen has
     * run with all interactors present, or at once by processNewLaunchFlags, so dial and share
     * data are not handled again on a later routing pass.
     */
    private var launchData: LoginLaunchData? = null
    /**
     * Starts as NotInitialized. updateAppLogo sets the logo and its placement,
     * keyboardStateChanged toggles its visibility on the form, and selectApp resets it.
     */
    internal val _logoState: MutableStateFlow<LogoState> =
        MutableStateFlow(LogoState.NotInitialized)
    val logoState: StateFlow<LogoState> = _logoState.asStateFlow()

    /**
     * Posted true just before a logout starts, and false when logoutResultReceived is called.
     */
    val onLoginLoadingEvent = SingleLiveEvent<Boolean>()
    val onLogoutEvent = SingleLiveEvent<Boolean>()
    val onLoginEvent = SingleLiveEvent<Unit>()


    init {
        // Runs before any interactor exists, so isSLDebugBuild() is false here and the first
        // loading state always has isDebugBuild false.
        viewState = LoginViewState.LoginLoading(isSLDebugBuild())
    }

    private fun isSLLoadedSuccessfully(): Boolean {
        // Makes one extra load attempt only when the first reports NOT_LOADED. Any final state
        // other than LOADED gives false, which handleInitializationResult turns into the emergency
        // state.
        var slLoadingState = SharedLibraryLoader.load()

        if (slLoadingState == SharedLibraryLoader.State.NOT_LOADED) {
            slLoadingState = SharedLibraryLoader.load()
        }

        return slLoadingState == SharedLibraryLoader.State.LOADED
    }

    internal fun isSLDebugBuild(): Boolean {
        // A null interactor, as before initialization, counts as not a debug build.
        return loginInteractor?.isDebugBuild() == true
    }

    fun isAbleToNavigateBackFromLogin(): Boolean {
        // Defaults to true while the config interactor has not been created.
        return appConfigInteractor?.needStartScreen ?: true
    }

    fun initViewModel(launchData: LoginLaunchData) {
        ASLog.d("$LOG_TAG initViewModel: launchData = $launchData")
        // Launch data is stored and routed before initialization. On a first call the interactors
        // are still null, so apart from the auto-logout effect routing does nothing, and the data
        // stays for the pass in updateViewStateBasedOnAppConfig.
        setLaunchData(launchData)

        initializeApp()
    }

    /**
     * Initializes the app with the given initialization bundle and handles the result.
     */
    private fun initializeApp(
        initBundle: InitializationBundle = InitializationBundle.DefaultAppConfigBundle,
    ) {
        // The result is handled inside the same coroutine, so interactors are created only after
        // init has completed successfully.
        viewModelScope.launch {
            val appInitializationResult = ApplicationInitializer.init(initBundle)
            handleInitializationResult(appInitializationResult)
        }
    }

    fun initAppByCustomerInfo(customerInfo: CustomerInfoDomainModel, accessCode: String) {
        // Returns to loading before re-running initialization with the access code. The result
        // goes through handleInitializationResult, as on the first start.
        viewState = LoginViewState.LoginLoading(isSLDebugBuild())
        initializeApp(InitializationBundle.AccessCodeBundle(accessCode, customerInfo))
    }

    fun initAppByPredefinedAppConfig() {
        viewState = LoginViewState.LoginLoading(isSLDebugBuild())
        initializeApp(InitializationBundle.PredefinedAppConfigBundle)
    }

    private fun selectApp() {
        ASLog.d("$LOG_TAG selectApp")
        val appConfigInteractor = appConfigInteractor ?: return
        val loginInteractor = loginInteractor ?: return
        viewModelScope.launch {
            // Credentials are cleared and the selection screen shown only if clearing the stored
            // app name succeeds. On failure the view stays where it was and only an error is
            // logged.
            val clearAppNameResult = appConfigInteractor.clearAppName()
            when (clearAppNameResult) {
                is Result.Success<*> -> {
                    ASLog.d("$LOG_TAG selectApp: set LoginSelectApp view state")
                    loginInteractor.clearLastActiveCredentials()
                    viewState = LoginViewState.LoginSelectApp(isSLDebugBuild())
                    // Drops the previous app's logo state; updateAppLogo sets it again after the
                    // next successful initialization.
                    _logoState.update {
                        LogoState.NotInitialized
                    }
                }
                is Result.Failure<*> -> {
                    ASLog.e("$LOG_TAG selectApp: Unable navigate to selecting app, error = ${clearAppNameResult.getError()}")
                }
            }
        }
    }

    fun handle(action: LoginUserAction) {
        // Routes each user action to its handler. ShowInitialSettingsScreen passes navigateToStart
        // false, so a logged-out user goes to the form rather than the start screen.
        when (action) {
            is LoginUserAction.NavigateBack -> handleNavigateBack()
            is LoginUserAction.OpenLoginForm -> openLoginForm()
            is LoginUserAction.OpenDebugMenu -> showDebugScreen()
            is LoginUserAction.ShowNextLoginScreen -> viewEffect = LoginViewEffect.ShowNextLoginScreen(false)
            LoginUserAction.OpenIamLoginForm -> openIamSignInForm()
            LoginUserAction.ShowInitialSettingsScreen -> showInitialSettingsScreen(false)
            LoginUserAction.SelectApp -> selectApp()
            is LoginUserAction.KeyboardStateChanged -> keyboardStateChanged(action.isShown)
        }
    }

    /**
     * Handles navigate back user action by notifying the view.
     */
    private fun handleNavigateBack() {
        viewEffect = LoginViewEffect.NavigateBack
    }

    /**
     * Sets loading view state.
     */
    private fun showLoadingScreen() {
        viewState = LoginViewState.LoginLoading(isSLDebugBuild())
    }

    /**
     * Prepares login view state to open for user the app start screen.
     */
    private fun openStartScreen() {
        ASLog.d("$LOG_TAG openStartScreen")
        // Logs the splash screen view each time the start state is set.
        logView(CLTypes.OomaScreen.OOMA_SCREEN_SPLASH_ANIMATION)
        viewState = LoginViewState.LoginStart(isSLDebugBuild())
    }

    /**
     * Prepares login view state to open for user login credentials screen.
     */
    private fun openLoginForm() {
        ASLog.d("$LOG_TAG openLoginForm")
        // Uses number mode when the LOGIN_BY_PHONE feature is on, otherwise name mode. The flag is
        // read again every time the form opens.
        val formMode = if (Feature.LOGIN_BY_PHONE.isEnabled) LoginFormMode.LOGIN_BY_NUMBER
        else LoginFormMode.LOGIN_BY_NAME

        viewState = LoginViewState.LoginForm(isSLDebugBuild(), formMode)
    }

    private fun openIamSignInForm() {
        viewEffect = LoginViewEffect.ShowIamLoginScreen
    }

    private fun showDebugScreen(checkIfDebugMenuEnabled: Boolean = true) {
        // The release-build check is skipped only when the caller passes false, as
        // showDebugMenuIfNeeded does.
        if (checkIfDebugMenuEnabled && SystemUtils.isRelease()) {
            return
        }
        // No menu opens while an account request is in progress.
        val isLoginByTokenInProgress = loginInteractor?.isAccountRequestInProgress() == true
        if (isLoginByTokenInProgress) {
            return
        }
        appConfigInteractor?.let { appConfigInteractor ->
            viewModelScope.launch {
                val getNodesResult = appConfigInteractor.getNodes()
                when (getNodesResult) {
                    is Result.Success<*> -> {
                        var nodes = (getNodesResult.data!!) as List<Node>

                        // Without a current config or node, no menu is shown.
                        val currentAppConfig = appConfigInteractor.getAppConfig() ?: return@launch
                        val currentNode = currentAppConfig.node ?: return@launch
                        val currentNodeName = currentNode.name


                        // The custom node is appended at the end of the list in debug or alpha
                        // builds, or in release when the config allows it.
                        if (SystemUtils.isDebugOrAlpha() ||
                            appConfigInteractor.isShowCustomNodeInReleaseEnabled()
                        ) {
                            nodes += Node.Custom
                        }

                        // Matches the current node by name, ignoring case, and falls back to index
                        // 0. For example, names [east, West] with current node "west" give 1, and
                        // a name not in the list gives 0.
                        val selectedNodeIndex = nodes.indexOfFirst {
                            currentNodeName.equals(it.name, ignoreCase = true)
                        }.takeIf {
                            it != -1
                        } ?: 0
                        val nodeNames = nodes.map { it.name }
                        viewEffect = LoginViewEffect.ShowDebugMenuViewEffect(nodeNames, selectedNodeIndex)
                    }
                    is Result.Failure<*> -> {
                        ASLog.e("$LOG_TAG logoClicked: Unable to get nodes, error = ${getNodesResult.getError()}")
                    }
                }
            }
        }
    }

    /**
     * Sets launch data and routes the user according to it.
     */
    private fun setLaunchData(launchData: LoginLaunchData) {
        this.launchData = launchData
        processLaunchFlagsAndRouteUser()
    }

    fun setNewLaunchData(launchData: LoginLaunchData) {
        this.launchData = launchData
        // Handles a new launch of the existing screen: its flags are processed once and no routing
        // step runs.
        processNewLaunchFlags()
    }

    fun showDebugMenuIfNeeded(userName: String, password: String, extension: String): Boolean {
        // True only when the name is one of two fixed values and the extension and password each
        // match a fixed value. The debug menu then opens even in release builds, and the caller
        // gets true back.
        val isFurtherProcessingNeeded =
            (userName == "ooma qa" || userName == "666-272") && extension == "9999" && password == "oomazing"

        if (isFurtherProcessingNeeded) {
            showDebugScreen(false)
        }

        return isFurtherProcessingNeeded
    }

    fun selectCountry(countryKey: String) {
        // Clears the last active credentials when saving the country key reports a change.
        val appConfigInteractor = appConfigInteractor ?: return
        val loginInteractor = loginInteractor ?: return
        viewModelScope.launch {
            val setCountryKeyResult = appConfigInteractor.setCountryKey(countryKey)
            when (setCountryKeyResult) {
                is Result.Success<*> -> {
                    // A null or non-Boolean payload counts as no change.
                    if (setCountryKeyResult.data as? Boolean == true) {
                        loginInteractor.clearLastActiveCredentials()
                    }
                }
                is Result.Failure<*> -> {
                    ASLog.e("$LOG_TAG selectCountry: Unable to set country key, error = ${setCountryKeyResult.getError()}")
                }
            }
        }
    }

    fun logLocales(appLocale: String, systemLocale: String) {
        loginInteractor?.logAppAndSysLocales(appLocale, systemLocale)
    }

    fun logoutResultReceived() {
        onLoginLoadingEvent.postValue(false)
    }

    fun termsScreenResultReceived(isSuccessfulResult: Boolean) {
        if (isSuccessfulResult) {
            // Onboarding is shown only when the account needs the cellular step and cell calling
            // mode is enabled. A null interactor makes the condition false, so the else branch
            // runs and its interactor calls are skipped.
            if (loginInteractor?.let { it.isNeedCellularFlow() } == true && appConfigInteractor?.isCellCallingModeEnabled() == true) {
                viewEffect = LoginViewEffect.ShowOnboardingScreen
            } else {
                loginInteractor?.setOnboardingPassed()
                viewEffect = LoginViewEffect.ShowNextLoginScreen(false)
            }
        } else {
            // A declined terms screen logs the user out with the loading indicator on;
            // logoutResultReceived turns it off.
            onLoginLoadingEvent.postValue(true)
            loginInteractor?.logout()
        }
    }

    fun isAbleToShowConnectionError(): Boolean {
        // A null interactor gives false.
        return loginInteractor?.isLoginFailCountReachedHelpRequest() == true
    }

    fun stopLogging() {
        loginInteractor?.stopGALogging()
    }

    fun logView(screenName: CLTypes.OomaScreen) {
        loginInteractor?.logUIView(screenName)
    }

    fun logAlert(title: String, text: String) {
        loginInteractor?.logUIAlert(title, text)
    }

    private fun showLegalScreenForLoggedInUser(): Boolean {
        // Returns false with no effect when either interactor is null. prepareStartScreen returns
        // true whenever its own interactors exist.
        val loginInteractor = loginInteractor ?: return false
        val accountInteractor = accountInteractor ?: return false

        if (prepareStartScreen()) {
            viewEffect = LoginViewEffect.ShowLegalScreen(
                loginInteractor.isLoginByPhoneFeatureEnabled() && !accountInteractor.isSso(),
                loginInteractor.isRegusAccount()
            )
            return true
        }
        return false
    }

    /**
     * Prepares the login view for show the first login screen.
     */
    private fun prepareStartScreen(): Boolean {
        val appConfigInteractor = appConfigInteractor ?: return false
        val accountInteractor = accountInteractor ?: return false

        // Only changes the view while it is still loading, so a form or start screen already shown
        // is kept. With both interactors present it always returns true.
        val viewState = viewState
        if (viewState is LoginViewState.LoginLoading) {
            if (appConfigInteractor.needStartScreen) {
                openStartScreen()
            }
            val isFromSSO = accountInteractor.isSso()
            // SSO users get no credentials form.
            if (!isFromSSO) {
                openLoginForm()
            }
        }
        return true
    }

    private fun processLaunchFlagsAndRouteUser(hasSavedState: Boolean? = null): Boolean {
        // checks for correspondent flags from activities, post view effects associated with them and set app state accordingly
        // returns false if launch data absent or doesn't require any screen
        val launchData = launchData ?: return false

        when {
            launchData.isAutoLogout -> {
                // The auto-logout dialog is posted whenever the flag is set, even before the
                // interactors exist.
                viewEffect = LoginViewEffect.ShowAutoLogoutDialog
            }
        }

        processDialAction(
            launchData.isStartedFromRecents,
            launchData.numberFromAction,
            launchData.numberFromOomaScheme
        )
        processShareAction(launchData.shareAction, launchData.shareUris)
        // hasSavedState falls back to the stored launch flag when no argument is given. The start
        // screen is allowed only for a fresh launch or a single-top relaunch.
        return routeUserBasedOnConditions(
            hasSavedState ?: launchData.hasSavedState,
            launchData.isLaunch || launchData.isSingleOnTop
        )
    }

    private fun processNewLaunchFlags() {
        val launchData = launchData ?: return
        // as we process dial and share actions only once just set them to null
        this.launchData = null

        // Same flag handling as processLaunchFlagsAndRouteUser, but no routing step follows.
        when {
            launchData.isAutoLogout -> {
                viewEffect = LoginViewEffect.ShowAutoLogoutDialog
            }
        }

        processDialAction(
            launchData.isStartedFromRecents,
            launchData.numberFromAction,
            launchData.numberFromOomaScheme
        )
        processShareAction(launchData.shareAction, launchData.shareUris)
    }


    /**
     * Determines and opens the app screen needed at the moment for user according to the existing app state.
     *
     * If app is already in the start state (no special screen is required) - return false,
     * otherwise return true for the screen has been defined.
     */
    private fun routeUserBasedOnConditions(hasSavedState: Boolean, navigateToStart: Boolean): Boolean =
        showInitialSettingsScreen(navigateToStart) || initProgressState(hasSavedState)

    /**
     * Chooses at most one screen from login, verification, terms and calling-mode state, and the
     * order of the when branches sets priority. For example, a logged-in user who has not passed
     * verification and has no calling mode set gets MFA even if terms are also unaccepted.
     */
    private fun showInitialSettingsScreen(navigateToStart: Boolean): Boolean {
        val loginInteractor = loginInteractor ?: return false
        val appConfigInteractor = appConfigInteractor ?: return false
        val verificationInteractor = verificationInteractor ?: return false
        // All four interactors must exist; otherwise nothing is routed and launchData is kept.
        if (accountInteractor == null) {
            return false
        }

        val isUserLoggedIn = loginInteractor.isLoggedIn()
        val isVerificationPassed = verificationInteractor.isVerificationPassed()
        val isTermsAccepted = loginInteractor.isTermsAccepted()
        val isFullScreenRequired = when {
            isUserLoggedIn && !isVerificationPassed && (!loginInteractor.isCallingModeSet() || verificationInteractor.needShowMfaOnLogin()) -> {
                // The underlying view state is set up before the MFA screen is posted on top of
                // it.
                prepareStartScreen()
                viewEffect = LoginViewEffect.ShowMfaScreen
                true
            }
            isUserLoggedIn && !isTermsAccepted -> {
                showLegalScreenForLoggedInUser()
                true
            }
            // Reached only by a logged-in user who is verified, has accepted terms and has no
            // calling mode; they get onboarding or the next login screen.
            isUserLoggedIn && !loginInteractor.isCallingModeSet() -> {
                viewEffect =
                    if (loginInteractor.isNeedCellularFlow() && appConfigInteractor.isCellCallingModeEnabled()) {
                        LoginViewEffect.ShowOnboardingScreen
                    } else {
                        LoginViewEffect.ShowNextLoginScreen(false)
                    }
                true
            }
            !isUserLoggedIn && navigateToStart && appConfigInteractor.needStartScreen -> {
                openStartScreen()
                true
            }
            !isUserLoggedIn -> {
                openLoginForm()
                true
            }
            else -> {
                false
            }
        }

        // Cleared on every path that reaches this point, so launch flags are routed only once.
        launchData = null
        return isFullScreenRequired
    }

    /**
     * Proceed with received dial action
     */
    private fun processDialAction(
        isStartedFromRecents: Boolean,
        numberFromAction: String?,
        numberFromOomaScheme: String?
    ) {
        val loginInteractor = loginInteractor ?: return
        when {
            // A launch from recents wins over numberFromAction and saves an empty string instead.
            isStartedFromRecents -> {
                loginInteractor.saveDialActionNumber("")
            }
            !numberFromAction.isNullOrEmpty() -> {
                loginInteractor.saveDialActionNumber(numberFromAction)
            }
        }

        when {
            // A scheme number starts a call only when the interactor allows a dial action to be
            // processed now.
            !numberFromOomaScheme.isNullOrEmpty() -> {
                val isAbleToProcess = loginInteractor.isAbleToProcessDialAction()
                if (isAbleToProcess) {
                    viewEffect = LoginViewEffect.MakeCall(numberFromOomaScheme)
                }
            }
        }
    }

    /**
     * Proceed with received share action
     */
    private fun processShareAction(
        action: String?,
        uris: List<String>?
    ) {
        val loginInteractor = loginInteractor ?: return
        // Both are saved only when the action is set and the URI list has at least one entry.
        if (action != null && !uris.isNullOrEmpty()) {
            loginInteractor.saveShareAction(action)
            loginInteractor.saveShareUris(uris)
        }
    }

    private suspend fun handleInitializationResult(appInitializationResult: Result<Boolean>) {
        ASLog.d("$LOG_TAG handleInitializationResult: result = $appInitializationResult")
        when (appInitializationResult) {
            is Result.Success<*> -> {
                ASLog.d("$LOG_TAG handleInitializationResult: Success, init interactors")
                // Interactors must exist before updateAppLogo and routing, which return early
                // without them.
                initInteractors()
                updateAppLogo()
                viewEffect = LoginViewEffect.InitializationFinished
                // The shared library is checked only after the finished effect is posted. If it
                // fails to load, the user gets the emergency state instead of routing.
                if (isSLLoadedSuccessfully()) {
                    ASLog.d("$LOG_TAG handleInitializationResult: Success, init call updateViewStateBasedOnAppConfig")
                    updateViewStateBasedOnAppConfig()
                } else {
                    viewState = LoginViewState.LoginEmergency(isSLDebugBuild())
                }
            }
            is Result.Failure<*> -> {
                val error = appInitializationResult.getError()
                ASLog.d("$LOG_TAG handleInitializationResult: Failure, error = $error")
                // An unselected app goes straight to app selection without an error effect.
                if (error is AppConfigError.AppConfigUnselectedApp) {
                    viewState = LoginViewState.LoginSelectApp(isSLDebugBuild())
                } else {
                    viewEffect = if (error is AppNamesConfigError) {
                        LoginViewEffect.ShowAccessCodeNotRecognizedError
                    } else {
                        LoginViewEffect.ShowInitializationError
                    }

                    // When cachedData is true, app selection is shown as well as the error. Null
                    // or non-Boolean cached data counts as false.
                    val cachedResult = appInitializationResult.cachedData as? Boolean ?: false
                    if (cachedResult) {
                        viewState = LoginViewState.LoginSelectApp(isSLDebugBuild())
                    }
                }
            }
        }
    }

    private fun initInteractors() {
        // LoginInteractor comes from a shared instance, while the others are created fresh on each
        // successful initialization.
        loginInteractor = LoginInteractor.instance
        accountInteractor = AccountInteractor()
        appConfigInteractor = AppConfigInteractor()
        appImagesInteracor = AppImagesInteractor()
        verificationInteractor = VerificationInteractor()
    }

    private fun resetInteractors() {
        // Called when the config is not initialised, returning the model to its state before
        // initialization, where helpers do nothing.
        loginInteractor = null
        accountInteractor = null
        appConfigInteractor = null
        appImagesInteracor = null
        verificationInteractor = null
    }

    private suspend fun updateAppLogo() {
        ASLog.d("$LOG_TAG updateAppLogo: START")
        val appConfigInteractor = appConfigInteractor ?: return
        val appImagesInteractor = appImagesInteracor ?: return

        // A missing app name or logo path falls back to the default logo rather than leaving the
        // state unset.
        val appName = appConfigInteractor.getAppName().extractData()
        val logoFilePathResult = appName?.let { appImagesInteractor.getLogo(it) }
        ASLog.d("$LOG_TAG updateAppLogo: logoFilePathResult = $logoFilePathResult")
        val logoFilePath = logoFilePathResult?.extractData()
        // Placement follows needStartScreen: the logo goes on the start screen when one is
        // required, otherwise on the login form.
        val isStartScreenRequired = appConfigInteractor.needStartScreen
        _logoState.update {
            val logoInfo = logoFilePath?.let { LogoInfo.LogoFile(it) } ?: LogoInfo.LogoDefault
            val result = when {
                isStartScreenRequired -> {
                    LogoState.LogoOnStartScreen(logoInfo)
                }
                else -> {
                    LogoState.LogoOnLoginForm(logoInfo)
                }
            }
            ASLog.d("$LOG_TAG updateAppLogo: result = $result")
            result
        }
        ASLog.d("$LOG_TAG updateAppLogo: END")
    }

    private fun updateViewStateBasedOnAppConfig() {
        ASLog.d("$LOG_TAG updateViewStateBasedOnAppConfig")
        val appConfigInteractor = appConfigInteractor ?: return
        // Only AppConfigReady routes the user. NotInitialised puts the view back to loading and
        // drops the interactors.
        when (val appConfigState = appConfigInteractor.appConfigState.value) {
            is AppConfigState.AppConfigReady -> {
                ASLog.d("$LOG_TAG updateViewStateBasedOnAppConfig: appConfigState = AppConfigReady")
                // When there is no launch data, or it calls for no screen, this falls back to the
                // start screen or the form.
                if (!processLaunchFlagsAndRouteUser()) {
                    if (appConfigInteractor.needStartScreen) {
                        openStartScreen()
                    } else {
                        openLoginForm()
                    }
                }
            }
            AppConfigState.NotInitialised -> {
                ASLog.d("$LOG_TAG updateViewStateBasedOnAppConfig: appConfigState = NotInitialised")
                showLoadingScreen()
                resetInteractors()
            }
        }
    }

    /**
     * Determines and prepares login view state for current user authorization progress state
     * @param hasSavedState
     * @return true if the app has initial login progress state already, otherwise return false
     */
    private fun initProgressState(hasSavedState: Boolean): Boolean {
        val loginInteractor = loginInteractor ?: return false
        val isReloginNeeded = loginInteractor.isReloginRequired()
        // With no relogin pending and a calling mode already set, the user goes straight on, and
        // the next screen shows only special denied permissions.
        if (!isReloginNeeded && loginInteractor.isCallingModeSet()) {
            viewEffect = LoginViewEffect.ShowNextLoginScreen(true)
            return true
        }

        var hasProgressState = false
        // && binds tighter than ||, so loading is shown when a relogin is needed, or when a
        // logged-out user with saved state has a relogin in progress.
        if (isReloginNeeded || !loginInteractor.isLoggedIn() && hasSavedState && loginInteractor.isReloginInProgress) {
            showLoadingScreen()
            hasProgressState = true
        }

        // A relogin is started only if none is already running.
        if (isReloginNeeded && !loginInteractor.isReloginInProgress) {
            viewModelScope.launch {
                loginInteractor.reLoginCurrentUserIfNeeded(false)
            }
        }
        return hasProgressState
    }

    private fun keyboardStateChanged(isShown: Boolean) {
        // Only the form logo reacts: it is hidden while the keyboard is shown and shown again when
        // it is hidden. Start-screen and uninitialized states are returned unchanged.
        _logoState.update { currentState ->
            when (currentState) {
                is LogoState.LogoOnLoginForm -> {
                    currentState.copy(isShown = !isShown)
                }
                is LogoState.LogoOnStartScreen -> {
                    currentState
                }
                LogoState.NotInitialized -> {
                    currentState
                }
            }
        }
    }

    fun mfaScreenResultReceived(isSuccess: Boolean) {
        val loginInteractor = loginInteractor ?: return

        if (isSuccess) {
            // After a successful MFA, unaccepted terms lead to the legal screen, otherwise to the
            // next login screen. A failed MFA logs out with the loading indicator on.
            if (!loginInteractor.isTermsAccepted()) {
                showLegalScreenForLoggedInUser()
            } else {
                viewEffect = LoginViewEffect.ShowNextLoginScreen(false)
            }
        } else {
            onLoginLoadingEvent.postValue(true)
            loginInteractor.logout()
        }
    }

    fun legalCancelled() {
        // Cancelling the legal screen logs the user out and also closes the app.
        onLoginLoadingEvent.postValue(true)
        loginInteractor?.logout()
        viewEffect = LoginViewEffect.CloseApp
    }

    companion object {
        private const val LOG_TAG = "LoginViewModel:"
        private const val INDEX_NOT_FOUND = -1
    }
}

/**
 * Terms count as accepted only when there is a current account with all three acceptance flags
 * set; no account gives false.
 */
internal fun LoginInteractor.isTermsAccepted(): Boolean {
    val currentAccount = getCurrentAccount()
    return currentAccount != null && currentAccount.isInboundAccepted && currentAccount.isOutboundAccepted && currentAccount.is911Accepted
}

internal fun LoginInteractor.isRegusAccount(): Boolean {
    // No current account gives false.
    return getCurrentAccount()?.tenant == AccountModel.Tenant.REGUS
}

/**
 * All four conditions must hold: the feature flag is on, there is a current account, its
 * isNeedToShowCellFlow is false, and its cellular availability is reported as available.
 */
internal fun LoginInteractor.isNeedCellularFlow(): Boolean {
    val currentAccount = getCurrentAccount()
    return isOnboardingCellularStepFeatureEnabled()
            && currentAccount != null
            && !currentAccount.isNeedToShowCellFlow
            && CellularAvailability.isAvailable(currentAccount.cellularAvailability)
}
