/*
 * Runs login, relogin and logout through managers that are looked up in ServiceManager on every
 * access, and post-processes every LoginResult from login, reLoginCurrentUserIfNeeded and
 * processLoginResult. The login calls switch to Dispatchers.IO and call ILoginManager.login.
 * processLoginResult then logs an analytics event, removes the current account on failure, updates
 * a failure counter kept in preferences and emits the result on loginResult. The shared state is
 * the isReloginInProgress flag and the two failure-counter preference keys, which
 * updateHelpCounter and isLoginFailCountReachedHelpRequest both read. The class also answers
 * session and feature queries and saves pending dial and share actions to preferences.
 */
package com.dortevik.android.asl.login.interactors

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.IamLoginAuthData
import com.dortevik.android.asl.models.LoginData
import com.dortevik.android.asl.models.LoginResult
import com.dortevik.android.asl.models.webapi.AuthenticateResult
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.jcc.types.CLTypes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

/**
 * Used through the companion instance. It keeps no manager references of its own, so its only
 * state is the result flow and the relogin flag.
 */
class LoginInteractor {

    companion object {
        private const val LOG_TAG = "LoginInteractor:"
        /**
         * Preference key for the timestamp in milliseconds that starts the current failure window.
         * It is set on the first failure after a window expires and kept while the count grows.
         */
        private const val LOGIN_FAILED_DATE = "login_failed_date"
        /**
         * Window length in milliseconds: 10 * 60 * 1000 = 600000, so ten minutes measured from
         * LOGIN_FAILED_DATE.
         */
        private const val TIMES_TO_COUNT = 10 * 60 * 1000

        private const val LOGIN_FAILED_COUNT = "login_failed_count"
        private const val COUNT_TO_HELP = 4 // failures counted within TIMES_TO_COUNT before the next failure is handled as NeedToHelp

        /**
         * Eagerly created when the companion is first touched, so every caller that uses it shares
         * one result flow and one relogin flag.
         */
        val instance: LoginInteractor = LoginInteractor()
    }

    //--------------------
    //region inner fields
    private val _loginResult = MutableSharedFlow<LoginResultContainer>()
    /**
     * Read-only view of a MutableSharedFlow with default settings: no replay and no buffer. emit
     * suspends until current collectors take the value, and a result emitted while nobody collects
     * is lost.
     */
    val loginResult: Flow<LoginResultContainer> = _loginResult

    @Volatile
    var isReloginInProgress: Boolean = false
        private set

    /**
     * Each of these getters resolves the manager again on every use and casts it with as, which
     * throws ClassCastException if the registered object has another type.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    internal val loginManager: ILoginManager
        get() = serviceManager.getManager("login") as ILoginManager

    private val appConfigManager: AppConfigManager
        get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager

    private val callManager: ICallManager
        get() = serviceManager.getManager("call") as ICallManager

    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    private val preferenceManager: IPreferenceManager
        get() = serviceManager.getManager("preference") as IPreferenceManager

    private val accountPreferencesManager: IAccountPreferencesManager
        get() = serviceManager.getManager("account_prefs") as IAccountPreferencesManager
    //endregion
    //--------------------

    //--------------------
    //region Public API
    fun getCurrentAccount(): AccountModel? {
        return accountManager.currentAccount
    }

    fun isLoggedIn(): Boolean {
        return loginManager.isUserSessionActive()
    }

    fun isDebugBuild(): Boolean {
        // Treated as a debug build if either the logger or the call library reports debug.
        return loggerManager.isDebugBuild() || callManager.isLibraryBuildDebug()
    }

    fun isAccountRequestInProgress(): Boolean {
        return accountManager.isAccountRequestInProgress()
    }

    fun isLoginByPhoneFeatureEnabled(): Boolean {
        return Feature.LOGIN_BY_PHONE.isEnabled
    }

    fun isOnboardingCellularStepFeatureEnabled(): Boolean {
        return Feature.ONBOARDING_CELLULAR_STEP.isEnabled
    }

    fun isReloginRequired(): Boolean {
        return loginManager.isReloginRequired()
    }

    suspend fun login(
        userName: String?,
        password: String?,
        extension: String?,
        webServer: String?,
        sipServer: String?,
    ) {
        withContext(Dispatchers.IO) {
            // Both servers must be non-empty. Otherwise no network call is made and a result with
            // code 603 is produced, which logLoginResultInCSL maps to AUTH_CODE_OTHER_ERROR and
            // the counter treats as a failure.
            val result = if (!webServer.isNullOrEmpty() && !sipServer.isNullOrEmpty()) {
                val loginData = LoginData(userName, password, extension)
                loginManager.login(loginData, webServer, sipServer)
            } else {
                LoginResult("", 603)
            }
            // Runs inside the IO context, so the emit in processLoginResult suspends this
            // coroutine on IO until collectors receive the result.
            processLoginResult(result)
        }
    }

    suspend fun reLoginCurrentUserIfNeeded(needToRegisterPush: Boolean) {
        withContext(Dispatchers.IO) {
            // Set before the check so that observers see true for the whole attempt. Each early
            // return below clears it again.
            isReloginInProgress = true
            if (!loginManager.isReloginRequired()) {
                isReloginInProgress = false
                return@withContext
            }

            val currentAccount = getCurrentAccount()
            // With no current account, or an inactive one, no login is attempted and nothing is
            // emitted on loginResult.
            if (currentAccount != null && currentAccount.isActive) {
                // Missing stored credentials also end the attempt without emitting a result.
                val credentials = accountManager.currentAccountFullCredentials ?: run {
                    isReloginInProgress = false
                    return@withContext
                }

                val loginData = LoginData(credentials.login, credentials.password, credentials.extension)
                // The SSO path also passes IAM credentials, role and an AuthenticateResult built
                // from the stored account. The plain path passes only the login data, the two
                // hosts and the push flag.
                val result = if (credentials.isSso) {
                    val iamLoginAuthData = IamLoginAuthData.create(credentials.iamLogin, credentials.iamPassword)
                    loginManager.login(loginData,
                            iamLoginAuthData,
                            credentials.oomaUrl,
                            credentials.host,
                            credentials.isSso,
                            credentials.roleId,
                            needToRegisterPush,
                            createAuthenticateResult(credentials)
                    )
                } else {
                    loginManager.login(loginData, credentials.oomaUrl, credentials.host, needToRegisterPush)
                }
                processLoginResult(result)
            }
            isReloginInProgress = false
        }
    }

    fun logoutIfNeeded() {
        // Only an invalid session triggers logout. A valid session leaves everything untouched.
        if (!loginManager.isUserSessionValid()) {
            ASLog.d("$LOG_TAG No active calls, session invalid, logout")
            logout()
        }
    }

    fun logout() {
        loginManager.logout()
    }

    fun isCallingModeSet(): Boolean {
        // True only if all of these hold: the session is active, appConfig and the current account
        // both exist, and the calling setup is complete. When CELLULAR is enabled, complete means
        // inbound+outbound mode and finished onboarding. Otherwise it means that all three
        // acceptances are set.
        var result = loginManager.isUserSessionActive()
        if (result) {
            val currentAccount = getCurrentAccount()
            val appConfig = appConfigManager.appConfig
            // The null check is repeated next so the smart casts work. If either value is null,
            // result stays false.
            result = (appConfig != null && currentAccount != null)
            if (appConfig != null && currentAccount != null) {
                result = result && if (appConfig.isFeatureEnabled(AppConfigFeature.CELLULAR)) {
                    callManager.isInboundAndOutboundMode && currentAccount.isOnboardingPassed
                } else {
                    currentAccount.isInboundAccepted && currentAccount.isOutboundAccepted && currentAccount.is911Accepted
                }
            }
        }
        return result
    }

    fun saveDialActionNumber(number: String) {
        preferenceManager.putString("dial_action", number)
    }

    fun saveShareAction(action: String) {
        preferenceManager.putString("share_action", action)
    }

    fun saveShareUris(uris: List<String>) {
        // Converted to a set, so duplicate URIs collapse into one entry.
        preferenceManager.putStringSet("share_uris_action", uris.toSet())
    }

    fun isAbleToProcessDialAction(): Boolean {
        return isLoggedIn() && callManager.isOutboundCallingMode
    }

    fun setOnboardingPassed() {
        accountPreferencesManager.setCurrentAccountOnboardingPassedAsync()
    }
    //endregion
    //---------------------------------------------

    //---------------------------------------------
    //region Public helpers api
    fun isLoginFailCountReachedHelpRequest(): Boolean {
        // Compares the stored count with COUNT_TO_HELP (4). It returns false only while the
        // counter stands at exactly 4, and true for any other value, including 0 after a reset.
        val loginFailedCount = preferenceManager.getInteger(LOGIN_FAILED_COUNT, 0)
        return loginFailedCount != COUNT_TO_HELP
    }

    fun clearLastActiveCredentials() {
        ASLog.d("$LOG_TAG clearLastActiveCredentials")
        // Both keys are removed inside one start/end batch pair, the same pattern
        // updateHelpCounterInPreferences uses.
        preferenceManager.startBatchMode()
        preferenceManager.removeKey("last_active_account_login")
        preferenceManager.removeKey("last_active_account_extension")
        preferenceManager.endBatchMode()
    }

    fun logUIView(screenName: CLTypes.OomaScreen) {
        loggerManager.logCSLEventUIView(screenName)
    }

    fun logUIAlert(title: String, text: String) {
        loggerManager.logCSLEventUIAlert(title, text)
    }

    fun logAppAndSysLocales(appLocale: String, systemLocale: String) {
        loggerManager.setAppLocale(appLocale)
        loggerManager.setSysLocale(systemLocale)
    }

    fun stopGALogging() {
        loggerManager.stopGALogging()
    }

    fun processInvalidCredentials(): Boolean {
        // Counted as a 603 failure, so the counter advances exactly as for a failed login. The
        // return value is whether that failure hit the help threshold.
        val needToHelp = updateHelpCounter(LoginResult("", 603))
        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_USER_LOGIN,
                CLTypes.GaAction.GA_USER_LOGIN_LOGIN_FAILURE,
                CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_BAD_CREDENTALS)
        return needToHelp
    }

    //endregion
    //---------------------------------------------

    //---------------------------------------------
    //region Private helper methods
    internal suspend fun processLoginResult(loginResult: LoginResult) {
        // Order matters: logging, then account removal on failure, then the counter, and the emit
        // comes last. Collectors therefore already see the current account cleared after a failed
        // login.
        logLoginResultInCSL(loginResult)
        clearAccountDataIfNeeded(loginResult)
        loggerManager.logCSLEventRuntimeLoginStart()
        // With LOGIN_WEBAPI enabled, the counter is neither read nor changed, and needToHelp is
        // always false.
        val needToHelp = if (Feature.LOGIN_WEBAPI.isEnabled) false else updateHelpCounter(loginResult)
        _loginResult.emit(LoginResultContainer(loginResult, needToHelp))
    }

    private fun updateHelpCounter(loginResult: LoginResult): Boolean {
        var needToHelp = false
        // A success resets both the date and the count to 0, so the next failure always opens a
        // new window.
        if (loginResult.webAuthCode == 200) {
            updateHelpCounterInPreferences(0, 0)
        } else {
            val loginFailedCount = preferenceManager.getInteger(LOGIN_FAILED_COUNT, 0)
            val loginFailedDate = preferenceManager.getLong(LOGIN_FAILED_DATE, 0)
            val now = System.currentTimeMillis()
            // Worked example: starting from date 0, the first failure stores (now, 1). The next
            // three failures within 600000 ms raise the count to 2, 3 and 4. The fifth failure
            // finds 4, resets to (now, 0) and returns true. A failure after the window expires
            // restarts at 1.
            if (now > loginFailedDate + TIMES_TO_COUNT) {
                updateHelpCounterInPreferences(now, 1)
            } else if (loginFailedCount == COUNT_TO_HELP) {
                updateHelpCounterInPreferences(now, 0)
                needToHelp = true
            } else {
                // Keeps the original date, so the ten minutes run from the first failure and do
                // not slide with each new one.
                updateHelpCounterInPreferences(loginFailedDate, loginFailedCount + 1)
            }
        }
        if (needToHelp) {
            // Logged only on the attempt that crosses the threshold, which the reset to 0 makes
            // once per five failures.
            loggerManager.logCSLEventRuntimeFiveUnsuccessfulLoginAttempts()
            loggerManager.logCSLEventRuntimeLoginResult("Need help")
        }
        return needToHelp
    }

    private fun updateHelpCounterInPreferences(date: Long, count: Int) {
        // Date and count are written together in one batch, so they are stored as a pair.
        preferenceManager.startBatchMode()
        preferenceManager.putLong(LOGIN_FAILED_DATE, date)
        preferenceManager.putInteger(LOGIN_FAILED_COUNT, count)
        preferenceManager.endBatchMode()
    }

    private fun clearAccountDataIfNeeded(loginResult: LoginResult) {
        // Any code other than 200 removes the account and clears the current selection, network or
        // maintenance errors included.
        if (loginResult.webAuthCode != 200) {
            val currentAccount = getCurrentAccount()

            if (currentAccount != null) {
                accountManager.removeAccount(currentAccount)
                accountManager.setCurrentAccount(null)
            }
        }
    }

    private fun logLoginResultInCSL(loginResult: LoginResult) {
        var gaHTTPCode: String? = null
        var gaErrorLabel: CLTypes.GaLabel? = null
        // Codes not listed leave both values null, so a failure with an unknown code produces no
        // analytics event at all.
        when (loginResult.webAuthCode) {
            200 -> loggerManager.logCSLEventRuntimeLoginResult("AUTH_CODE_OK")
            401 -> {
                gaErrorLabel = CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_BAD_CREDENTALS
                gaHTTPCode = "AUTH_CODE_UNAUTHORIZED"
            }

            403 -> {
                val failReason = loginResult.webAuthMessage
                // Case-sensitive substring checks on the server message. A null message falls
                // through to AUTH_CODE_OTHER_ERROR.
                if (failReason != null && failReason.contains("maximum number of devices reached")) {
                    gaErrorLabel = CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_DEVICE_NOT_ADDED
                    gaHTTPCode = "MAXIMUM_NUMBER_OF_DEVICES"
                } else if (failReason != null
                        && (failReason.contains("account sso enabled")
                                || failReason.contains("user sso enabled"))
                ) {
                    // For the SSO-enabled responses, both stay null, so nothing is logged for this
                    // 403.
                    gaErrorLabel = null
                    gaHTTPCode = null
                } else {
                    gaHTTPCode = "AUTH_CODE_OTHER_ERROR"
                }
            }

            1 -> {
                gaErrorLabel = CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_DEVICE_NOT_ADDED
                gaHTTPCode = "DEVICE_NOT_ADDED"
            }

            2 -> {
                gaErrorLabel = CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_DEVICE_NOT_ADDED
                gaHTTPCode = "DEVICE_NOT_CREATED"
            }

            603 -> {
                gaHTTPCode = "AUTH_CODE_OTHER_ERROR"
            }

            503 -> {
                gaErrorLabel = CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_MAINTENANCE
                gaHTTPCode = "AUTH_CODE_MAINTENANCE"
            }

            600 -> {
                gaErrorLabel = CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_NETWORK_ERROR
                gaHTTPCode = "AUTH_CODE_NO_CONNECTION"
            }

            601 -> {
                gaErrorLabel = CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_NON_PRIMARY
                gaHTTPCode = "AUTH_CODE_NOT_PRIMARY"
            }

            604 -> {
                gaErrorLabel = CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_INTERNAL_SERVER_ERROR
                gaHTTPCode = "AUTH_CODE_INTERNAL_ERROR"
            }

            700 -> {
                gaHTTPCode = "AUTH_CODE_HANDSHAKE_EXCEPTION"
            }

            665 -> {
                gaHTTPCode = "WEB_API_UNAUTHORIZED_ERROR"
            }

            666 -> {
                gaHTTPCode = "WEB_API_LOCKED_ERROR"
            }

            667 -> {
                gaHTTPCode = "WEB_API_OTHER_ERROR"
            }
        }
        if (loginResult.webAuthCode != 200) {
            if (gaHTTPCode != null) {
                // Prefixed with the result's authType, so for example a 401 is logged as
                // "<authType>_AUTH_CODE_UNAUTHORIZED".
                gaHTTPCode = "${loginResult.authType}_$gaHTTPCode"
                loggerManager.logCSLEventRuntimeLoginResult(gaHTTPCode)
            }
            // A UI failure event is sent only for codes that set a label. For example, 603 logs
            // the runtime code but sends no UI event.
            if (gaErrorLabel != null) {
                loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_USER_LOGIN,
                        CLTypes.GaAction.GA_USER_LOGIN_LOGIN_FAILURE,
                        gaErrorLabel)
            }
        }
    }

    /**
     * Fills the AuthenticateResult from the stored account's login, customerPk, accountId and
     * ownerId, with a fixed string as the third argument. It is used only by the SSO relogin path.
     */
    private fun createAuthenticateResult(account: AccountModel): AuthenticateResult {
        return AuthenticateResult(
                account.login
                , account.customerPk
                , "ooma"
                , account.accountId
                , account.ownerId)
    }
    //endregion
    //---------------------------------------------

}
