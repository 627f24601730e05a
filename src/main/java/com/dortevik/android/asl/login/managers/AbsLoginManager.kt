/*
 * Manages login and logout for an account, using shared managers looked up by name from the
 * ServiceManager singleton. A credential login can first run a web API check. It then
 * authenticates, checks the password, rebuilds the stored AccountModel and hands off to a
 * subclass's updateAccountData. When that returns 200, onLoginSuccessful makes the new account
 * current and handles push registration. Exceptions and rejections come back as LoginResult status
 * codes rather than being thrown. Logout runs either as a background WorkerJob or through the
 * suspending logoutSilent, and both claim mJobLogoutId under a lock on the class object so that
 * only one can start. Preference flags record whether a relogin or a logout is pending.
 */
package com.dortevik.android.asl.login.managers

import android.content.Context
import android.text.TextUtils
import com.dortevik.android.asl.account.managers.AccountManager
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.devices.managers.DevicesManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.LogoutEvent
import com.dortevik.android.asl.executor.JobRunnable
import com.dortevik.android.asl.executor.WorkerJob
import com.dortevik.android.asl.login.iam.repository.IamLoginRepository
import com.dortevik.android.asl.managers.AbsManager
import com.dortevik.android.asl.managers.AccountPreferencesManager
import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.PreferencesManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.UpdateManager
import com.dortevik.android.asl.managers.UserChoiceFeatureManager
import com.dortevik.android.asl.managers.WebAPIManager
import com.dortevik.android.asl.managers.interfaces.ConfigurationResetType
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.messaging.verification.domain.VerificationManagerImpl
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.AuthType
import com.dortevik.android.asl.models.DidsWithStatus
import com.dortevik.android.asl.models.IamLoginAuthData
import com.dortevik.android.asl.models.LoginData
import com.dortevik.android.asl.models.LoginResult
import com.dortevik.android.asl.models.webapi.AuthenticateResult
import com.dortevik.android.asl.models.webapi.KazooDeviceSipData
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip
import com.dortevik.android.asl.models.webapi.KazooUserWebModel
import com.dortevik.android.asl.network.exceptions.Network401Exception
import com.dortevik.android.asl.network.exceptions.Network403Exception
import com.dortevik.android.asl.network.exceptions.Network503Exception
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.network.exceptions.NetworkSSLHandshakeException
import com.dortevik.android.asl.password.PasswordCheckInteractor
import com.dortevik.android.asl.pushtoken.PushTokenManager
import com.dortevik.android.asl.repository.login.LoginRepository
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.LoginFormatUtils
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.android.asl.utils.getUniqueUserKey
import com.dortevik.android.asl.webapi.domain.WebApiLoginError
import com.dortevik.jcc.types.CLTypes
import java.io.IOException
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Subclasses supply updateAccountData and the number-formatting rules; everything else about the
 * login and logout flow is shared here.
 */
abstract class AbsLoginManager(
    context: Context,
    private val repository: LoginRepository,
    private val iamLoginRepository: IamLoginRepository
) : AbsManager(context), ILoginManager {
    /**
     * A custom getter, so the singleton is read again on every access instead of being cached in a
     * field.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    /**
     * Resolved on each access, like serviceManager, and cast without a check.
     */
    private val callManager: ICallManager
        get() = serviceManager.getManager("call") as ICallManager

    /**
     * Runs the call-session watcher started by subscribeToCallSessionEvent off the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Non-null while a watcher is collecting; invokeOnCompletion resets it so that a later
     * logoutAfterCall can start a new watcher.
     */
    private var callEventJob: Job? = null
    /**
     * A non-empty value means a logout is in progress: it holds the WorkerJob id for logout and a
     * random UUID for logoutSilent, and both are checked and set under the class-object lock.
     */
    private var mJobLogoutId: String? = null

    override var idpCodeVerifier: String = ""

    /**
     * Credential login entry point. Any exception thrown along the way is turned into a
     * LoginResult by the catch block, so callers only ever receive a result.
     */
    override fun login(
        credentials: LoginData,
        webServer: String,
        sipServer: String,
        needToRegisterPush: Boolean,
    ): LoginResult {
        val webAPIManager = serviceManager.getManager("web_api") as WebAPIManager
        // The endpoint is set before any request, so the web API check, the authentication and the
        // account update all go to webServer.
        webAPIManager.setEndpoint(webServer)

        return try {
            // runBlocking blocks the calling thread until the suspending web API check finishes.
            if (Feature.LOGIN_WEBAPI.isEnabled) {
                val result = runBlocking {
                    val formattedNumber = LoginFormatUtils.formatLoginNumberForWeb(
                        credentials.number,
                        false
                    )

                    authenticateUserOnWebApi(
                        number = formattedNumber,
                        extension = credentials.extension,
                        password = credentials.password
                    )
                }

                // Any other code (600, 603, 665, 666 or 667 from authenticateUserOnWebApi) is
                // returned straight away, and full authentication is never attempted.
                if (result.webAuthCode != 200) {
                    return result
                }
            }

            // Throws on network or I/O failure; the catch below maps that to 401, 403, 503, 700,
            // 600 or 603.
            val authResult = authenticateUser(credentials.number, credentials.extension, credentials.password, false)

            // A non-null result, always code 668 here, stops the login before any stored account
            // is touched.
            checkSecurityOfPassword(credentials.password, authResult.accountId, authResult.ownerId, credentials.extension)
                ?.let { return it }

            login(
                loginData = credentials,
                iamLoginAuthData = null,
                webServer = webServer,
                sipServer = sipServer,
                isSso = false,
                roleId = null,
                needToRegisterPush = needToRegisterPush,
                authenticateResult = authResult
            )
        } catch (e: Exception) {
            // No accountId or ownerId is known at this stage, so the result carries only a message
            // and a status.
            toLoginResult(e)
        }
    }

    /**
     * Checks password for security purposes.
     * @return LoginResult of the check, if some forced action is needed - e.g. password is not secure;
     * Null if all checks are passed
     */
    @Throws(IOException::class, NetworkException::class)
    private fun checkSecurityOfPassword(password: String, accountId: String, ownerId: String, extension: String): LoginResult? =
        if (Feature.LOGIN_BY_PHONE.isEnabled) {
            // With phone login enabled, the complexity rule is applied directly and the voicemail
            // configuration is never fetched.
            if (needForcePasswordUpdate(password)) LoginResult("", 668, 0, "", accountId, ownerId)
            else null
        } else {
            val webManager = serviceManager.getManager("web_api") as WebAPIManager
            // A missing server value falls back to the feature default. When sync is on, the
            // password check is skipped entirely and null is returned.
            val pinPassSyncEnabled = webManager.getKazooAccountVoicemailConfig(accountId).data?.pinPassSync ?: Feature.PIN_PASSWORD_SYNC_BY_DEFAULT.isEnabled
            val preferenceManager = serviceManager.getManager("preference") as PreferencesManager
            // The flag is stored under a key built from the account id and extension, so each user
            // on the device keeps their own value.
            preferenceManager.putBoolean(getUniqueUserKey(accountId, extension, "key_pin_pass_sync"), pinPassSyncEnabled)
            if (pinPassSyncEnabled) null
            else if (needForcePasswordUpdate(password)) LoginResult("", 668, 0, "", accountId, ownerId)
            else null
        }

    /**
     * The update is forced only when both features are enabled and the password fails the check;
     * if either feature is off, this is always false.
     */
    private fun needForcePasswordUpdate(password: String): Boolean =
        Feature.PASSWORD_FORCE_UPDATE.isEnabled && Feature.PASSWORD_COMPLEXITY_CHECK.isEnabled && !isPasswordSecure(password)

    /**
     * isValid returns null for an acceptable password, so any non-null value means it failed.
     */
    private fun isPasswordSecure(password: String): Boolean =
        PasswordCheckInteractor().isValid(password) == null

    /**
     * Maps the repository outcome to a status. For example, an account-locked failure becomes 666
     * with the server's message, an I/O error becomes 600, an unrecognised error becomes 603 and a
     * success becomes 200.
     */
    internal suspend fun authenticateUserOnWebApi(
        number: String,
        extension: String,
        password: String,
    ): LoginResult {
        val result = repository.loginWebApi(number, extension, password)

        val loginResult = if (result is Result.Failure) {
            when (val error = result.error) {
                is Error.IOError -> LoginResult("", 600)
                is WebApiLoginError.WebApiUnauthorizedError -> LoginResult(
                    error.message,
                    665
                )

                is WebApiLoginError.WebApiAccountLockedError -> LoginResult(
                    error.message,
                    666
                )

                is WebApiLoginError.WebApiOtherError -> LoginResult(
                    error.message,
                    667
                )

                else -> LoginResult("", 603)
            }
        } else {
            LoginResult("", 200)
        }

        // Tags every result, including a success, as coming from the web API phase.
        loginResult.setLoginType(AuthType.WebAPIPhase)
        return loginResult
    }

    /**
     * Saves the device, then reads it back from storage. The result is null only when a stored
     * device exists for the account's deviceId and is enabled; otherwise it is 602, which is also
     * the result when kazooDevice was null and nothing matches.
     */
    @Throws(IOException::class, NetworkException::class)
    protected fun updateKazooDevice(
        kazooDevice: KazooDeviceWithSip?,
        account: AccountModel
    ): LoginResult? {
        val apManager = serviceManager.getManager("account_prefs") as AccountPreferencesManager
        apManager.updateKazooDevice(kazooDevice, account, true)

        val existingDevice = apManager.getKazooDeviceByDeviceId(account.accountId, account.deviceId)
        return if (existingDevice != null && existingDevice.data.enabled) null else LoginResult("", 602)
    }

    /**
     * Only the extension and level are set here; prepareLoginAccount fills in the remaining
     * fields.
     */
    fun createNewAccount(loginData: LoginData): AccountModel {
        val accountModel = AccountModel()
        accountModel.extension = loginData.extension
        accountModel.level = "Premier"
        return accountModel
    }

    /**
     * Its result goes back to the caller of login, and only a webAuthCode of 200 triggers
     * onLoginSuccessful.
     */
    @Throws(IOException::class, NetworkException::class, InterruptedException::class)
    abstract fun updateAccountData(account: AccountModel, tenant: String): LoginResult

    /**
     * Used by getExistingAccount for the first lookup; a null return is searched as an empty
     * string.
     */
    abstract fun getLoginNumberForExistingAccounts(rawNumber: String): String?

    abstract fun formatLoginNumber(number: String): String?

    abstract fun formatSpnUserName(spnUserName: String): String?

    override suspend fun reauthenticate() {
        // Returns without doing anything when there is no current account with credentials.
        val accountManager = serviceManager.getManager("account") as AccountManager
        val account = accountManager.currentAccountFullCredentials ?: return

        // An SSO account refreshes its token only when a roleId is stored. The non-SSO path
        // re-authenticates and discards the AuthenticateResult.
        if (account.isSso) {
            account.roleId?.let { roleId ->
                iamLoginRepository.updateAccessToken(roleId, account.login, account.isSso)
            }
        } else {
            authenticateUser(
                account.login,
                account.extension,
                account.password,
                account.isSso
            )
        }
    }

    /**
     * Only an SSO current account has its IAM access token refreshed; otherwise nothing happens.
     */
    override suspend fun updateIamToken() {
        val accountManager = serviceManager.getManager("account") as AccountManager
        accountManager.currentAccount
            ?.takeIf { it.isSso }
            ?.let { iamLoginRepository.updateIamAccessToken() }
    }

    /**
     * Thin wrapper over the repository; network and I/O exceptions pass straight through to the
     * caller.
     */
    @Throws(NetworkException::class, IOException::class)
    private fun authenticateUser(
        userName: String,
        extension: String,
        password: String,
        isSso: Boolean
    ) = repository.authenticateUser(userName, extension, password, isSso)

    /**
     * Reuses a stored account found by login number or SPN name and otherwise creates a new one.
     * The fields are then overwritten from the authentication result.
     */
    private fun prepareLoginAccount(
        loginData: LoginData,
        iamLoginAuthData: IamLoginAuthData?,
        webServer: String,
        sipServer: String,
        isSso: Boolean,
        roleId: Long?,
        authenticateResult: AuthenticateResult,
    ): AccountModel {
        val accountManager = serviceManager.getManager("account") as AccountManager

        // The stored copy is removed before its fields are changed, so the updated model is not
        // also kept as an old record.
        val account = getExistingAccount(loginData, authenticateResult.userName, isSso)?.also {
            // Removing this account to update and save data
            accountManager.removeAccount(it)
        } ?: createNewAccount(loginData)

        account.apply {
            this.isSso = isSso
            login = LoginFormatUtils.formatLoginNumber(authenticateResult.userName, isSso)
            // TextUtils.isEmpty also treats null as empty, so a missing customerPk gets the
            // placeholder text as well.
            customerPk = if (TextUtils.isEmpty(authenticateResult.customerPk)) "Tmp customer_pk" else authenticateResult.customerPk
            host = sipServer
            oomaUrl = webServer
            password = loginData.password
            // These are null for the credential login path, because it passes no IAM data.
            iamLogin = iamLoginAuthData?.email
            iamPassword = iamLoginAuthData?.password
            // The raw typed number becomes the display name, and onAccountReady later saves it as
            // the last active login.
            displayName = loginData.number
            accountId = authenticateResult.accountId
            ownerId = authenticateResult.ownerId
            // Any roleId already stored is kept unless a new one is passed.
            roleId?.let { this.roleId = it }
        }

        return account
    }

    /**
     * Shared final stage of login. Failures while preparing the account are reported without ids,
     * while failures in updateAccountData carry the accountId and ownerId from authentication.
     */
    override fun login(
        loginData: LoginData,
        iamLoginAuthData: IamLoginAuthData?,
        webServer: String,
        sipServer: String,
        isSso: Boolean,
        roleId: Long?,
        needToRegisterPush: Boolean,
        authenticateResult: AuthenticateResult,
    ): LoginResult {
        val account = try {
            prepareLoginAccount(loginData, iamLoginAuthData, webServer, sipServer, isSso, roleId, authenticateResult)
        } catch (e: Exception) {
            return toLoginResult(e)
        }

        try {
            // Results other than 200 are returned unchanged and skip the post-login steps.
            return updateAccountData(account, authenticateResult.tenant).apply {
                if (webAuthCode == 200) {
                    onLoginSuccessful(loginData.number, account, needToRegisterPush)
                }
            }
        } catch (e: Exception) {
            return toLoginResult(e, accountId = authenticateResult.accountId, ownerId = authenticateResult.ownerId)
        }
    }

    /**
     * NetworkException is matched first so that its subclasses keep their specific statuses. Any
     * other IOException gives 600, and every other exception gives 603.
     */
    private fun toLoginResult(exception: Exception, accountId: String? = null, ownerId: String? = null): LoginResult =
        when (exception) {
            is NetworkException -> toLoginResult(exception, accountId = accountId, ownerId = ownerId)
            else -> LoginResult(
                exception.message ?: "",
                if (exception is IOException) 600 else 603
            )
        }

    /**
     * Maps the exception subclass to a status and copies its errorCode and errorCause. For
     * example, Network403Exception gives 403 and an SSL handshake failure gives 700.
     */
    private fun toLoginResult(exception: NetworkException, accountId: String? = null, ownerId: String? = null): LoginResult {
        val status = when (exception) {
            is Network401Exception -> 401
            is Network403Exception -> 403
            is Network503Exception -> 503
            is NetworkSSLHandshakeException -> 700
            else -> 603
        }

        return LoginResult(
            exception.message ?: "",
            status,
            exception.errorCode,
            exception.errorCause,
            accountId,
            ownerId,
        )
    }

    /**
     * Every stored account is marked inactive before onLoginAccountReady activates the new one, so
     * at most the new account stays active through this path.
     */
    private fun onLoginSuccessful(rawLoginNumber: String, loginAccount: AccountModel, needToRegisterPush: Boolean) {
        logoutAllAccounts()

        val preferenceManager = serviceManager.getManager("preference") as IPreferenceManager
        // Storing the client version matters because isReloginRequired asks for a relogin whenever
        // this value is empty.
        preferenceManager.putString(KEY_LOGIN_CLIENT_VERSION, SystemUtils.getVersion(context))

        val accountManager = serviceManager.getManager("account") as AccountManager
        accountManager.onLoginAccountReady(loginAccount)

        val currentAccount = accountManager.currentAccount

        val appConfigManager = serviceManager.getManagerV2("app_config_manager")
            as AppConfigManager
        val appConfig = appConfigManager.appConfig

        // The current account's push token is cancelled whenever an account and a config are both
        // present, even if needToRegisterPush is false.
        if (currentAccount != null && appConfig != null) {
            unregisterPushToken(currentAccount, appConfig)
        }

        // Clearing both flags resets isReloginRequired and isUserSessionValid for the new session.
        preferenceManager.removeKey("key_need_to_relogin")
        preferenceManager.removeKey("key_need_to_logout")

        if (needToRegisterPush) {
            appConfig?.let { config ->
                val pushTokenManager = serviceManager.getManagerV2("push_token_v2") as PushTokenManager
                // A false return means the registration did not succeed; it is only logged, and
                // the login still counts as successful.
                if (!pushTokenManager.updateTokenRegistration(loginAccount, config)) {
                    ASLog.e("Failed to register push after relogin - GoogleApiException")
                }
            } ?: ASLog.e("Failed to register push after relogin - appConfig is null")
        }
    }

    /**
     * Looks the account up first by the login number the subclass derives, then by the formatted
     * SPN user name. The second lookup runs only when the first finds nothing and the name is not
     * empty.
     */
    fun getExistingAccount(loginData: LoginData, spnUserNameRaw: String, isSso: Boolean): AccountModel? {
        val accountManager = serviceManager.getManager("account") as AccountManager
        var account = accountManager.getAccount(getLoginNumberForExistingAccounts(loginData.number).orEmpty(), loginData.extension)

        if (null == account && spnUserNameRaw.isNotEmpty()) {
            val spnUserName = LoginFormatUtils.formatSpnUserName(spnUserNameRaw, isSso)

            account = accountManager.getAccount(spnUserName, loginData.extension)
        }
        return account
    }

    /**
     * Delegates to ContactUtils.compareNumbers for the comparison.
     */
    private fun isUserNameSpn(userName: String, spnUserName: String): Boolean {
        return ContactUtils.compareNumbers(userName, spnUserName)
    }

    /**
     * Read under the same lock that logout and logoutSilent use when claiming mJobLogoutId.
     */
    private val isLogoutInProgress: Boolean
        get() = synchronized(AbsLoginManager::class.java) { !TextUtils.isEmpty(mJobLogoutId) }

    /**
     * The session counts as active only with a logged-in account and no logout currently running.
     */
    override fun isUserSessionActive(): Boolean {
        return isLoggedIn && !isLogoutInProgress
    }

    /**
     * Requires a current account that is active and an API token held in ApiTokenStore.
     */
    private val isLoggedIn: Boolean
        get() {
            val accountManager = serviceManager.getManager("account") as AccountManager
            val currentAccount = accountManager.currentAccount
            return (currentAccount != null && currentAccount.isActive
                && ApiTokenStore.isTokenExists())
        }

    /**
     * The job is built first and then claimed under the lock. If a logout is already running, the
     * new job is dropped and no LogoutEvent is posted. Otherwise the event is posted before the
     * job is handed to performJob.
     */
    override fun logout(type: ILoginManager.LogoutType) {
        val logoutJob = WorkerJob.Builder.networkBuilder()
            .runnable(
                object : JobRunnable() {
                    override fun onJobRun() {
                        val accountManager = serviceManager.getManager("account") as AccountManager
                        val account = accountManager.currentAccount
                        // Called before the null check, so EMERGENCY and ENCRYPTION_FAIL cleanup
                        // still runs when there is no current account.
                        makeAccountInactiveAndResetDid(account, type)

                        if (account == null) {
                            return
                        }

                        // The MFA reset and device disabling need the current account, so they
                        // come after the null check.
                        resetMfa(account)

                        disableKazooDevice(account)

                        val appConfigManager = serviceManager.getManagerV2("app_config_manager") as AppConfigManager
                        appConfigManager.appConfig?.let { appConfig ->
                            unregisterPushToken(account, appConfig)
                        }

                        // clear logger user data
                        val loggerManager = serviceManager.getManager("logger") as ILoggerManager
                        loggerManager.clearUserData()

                        // onJobRun is not a suspend function, so runBlocking bridges to the
                        // suspending token removal.
                        runBlocking { removeIamTokensIfNeeded(type, account.isSso) }

                        (serviceManager.getManagerV2(
                            "user_choice_feature_manager"
                        ) as UserChoiceFeatureManager).dndTurnOn(false)

                        // Reset app configuration before releasing all of the managers!
                        (serviceManager.getManager("configuration") as IConfigurationManager)
                            .takeIf { Feature.UNIVERSAL_APP.isEnabled }
                            ?.resetConfiguration(ConfigurationResetType.ACCOUNT_BASED_DATA)
                    }

                    // Clears the pending-logout flag, then releases the managers. mJobLogoutId is
                    // cleared last, so a new logout cannot be claimed until the release has been
                    // done.
                    override fun onJobFinish() {
                        val preferenceManager = serviceManager.getManager("preference") as IPreferenceManager
                        preferenceManager.removeKey("key_need_to_logout")

                        // Finally release all services after all tasks has run.
                        ServiceManager.getInstance().releaseAll()
                        UpdateManager.reset()
                        mJobLogoutId = null
                    }
                }
            )
            .groupId(JOB_LOGIN_GROUP_ID)
            .build()

        synchronized(AbsLoginManager::class.java) {
            if (!TextUtils.isEmpty(mJobLogoutId)) {
                ASLog.d("logout: Logout job is already running. Skipping new logout job...")
                return
            }
            mJobLogoutId = logoutJob.id
        }
        eventBus.post(LogoutEvent(type))
        performJob(logoutJob)
    }

    /**
     * Skipped for SWITCH_ROLE so that the IAM tokens survive a role change. For other SSO logouts
     * the refresh token is revoked through the repository before the local copy is removed.
     */
    internal suspend fun removeIamTokensIfNeeded(logoutType: ILoginManager.LogoutType, isSso: Boolean) {
        val type = logoutType

        if (isSso && type != ILoginManager.LogoutType.SWITCH_ROLE) {
            ApiTokenStore.getIamTokens()?.let {
                iamLoginRepository.logout(it.refreshToken)
                ApiTokenStore.removeIamTokens()
            }
        }
    }

    /**
     * Suspending logout that returns success instead of running a job. It claims the slot with a
     * random UUID because there is no job id, and unlike logout it posts no LogoutEvent.
     */
    override suspend fun logoutSilent(type: ILoginManager.LogoutType): Boolean {
        synchronized(AbsLoginManager::class.java) {
            // Check if another logout job is already running
            if (!TextUtils.isEmpty(mJobLogoutId)) {
                ASLog.d("logoutSilent: Logout job is already running. Skipping new logout job...")
                return false
            }

            // Set job as running
            mJobLogoutId = UUID.randomUUID().toString()
        }

        val accountManager = serviceManager.getManager("account") as AccountManager
        // Without a current account or an app config, it returns true and performs no cleanup.
        val account = accountManager.currentAccount ?: return endSilentLogout(true)
        val appConfigManager = serviceManager.getManagerV2("app_config_manager") as AppConfigManager
        val appConfig = appConfigManager.appConfig ?: return endSilentLogout(true)

        // These steps have already run when a device or push failure returns false below, and in
        // that case the services are not released.
        makeAccountInactiveAndResetDid(account, type)
        resetMfa(account)
        // Device disabling comes first, so a failed disable returns false before any push token is
        // cancelled.
        if (!disableKazooDevice(account)) {
            return endSilentLogout(false)
        } else if (!unregisterPushToken(account, appConfig)) {
            return endSilentLogout(false)
        }

        // Clear logger user data
        val loggerManager = serviceManager.getManager("logger") as ILoggerManager
        loggerManager.clearUserData()

        removeIamTokensIfNeeded(type, account.isSso)

        // Finally release all services after all tasks has run.
        ServiceManager.getInstance().releaseAll()
        UpdateManager.reset()

        return endSilentLogout(true)
    }

    /**
     * Frees the logout slot under the lock and passes the given result through.
     */
    private fun endSilentLogout(result: Boolean): Boolean {
        synchronized(AbsLoginManager::class.java) { mJobLogoutId = null }
        return result
    }

    /**
     * EMERGENCY deletes every stored AccountModel, ENCRYPTION_FAIL marks all accounts inactive,
     * and NORMAL, AUTO and SWITCH_ROLE mark only the given account inactive. Any other type,
     * including null, changes no account, but the current account state is refreshed in every
     * case.
     */
    private fun makeAccountInactiveAndResetDid(account: AccountModel?, type: ILoginManager.LogoutType?) {
        val serviceManager = serviceManager
        when (type) {
            ILoginManager.LogoutType.EMERGENCY -> {
                val modelStorageManager = serviceManager.getManager("model_storage") as ModelStorageManager
                modelStorageManager.deleteAllSpecifiedModels(AccountModel())
            }
            ILoginManager.LogoutType.ENCRYPTION_FAIL -> logoutAllAccounts()
            ILoginManager.LogoutType.NORMAL, ILoginManager.LogoutType.AUTO, ILoginManager.LogoutType.SWITCH_ROLE -> {
                if (null != account) {
                    updateAccountAsInactive(account)
                }
            }
            else -> {}
        }

        (serviceManager.getManager("account") as AccountManager)
            .updateCurrentAccountState()
    }

    /**
     * Returns false when no stored device matches or when a network or I/O error occurs; other
     * exceptions propagate to the caller. Returns true once the disabled device has been sent.
     */
    private fun disableKazooDevice(account: AccountModel): Boolean {
        return try {
            // obtain Kazoo device and set it disabled
            val apManager = serviceManager.getManager("account_prefs") as AccountPreferencesManager
            // If no stored device matches, nothing is disabled and false is returned.
            val existingDevice = apManager.getKazooDeviceByDeviceId(account.accountId, account.deviceId)
                ?: return false
            // The flag is changed on the stored copy, and the next call sends that copy to the
            // server.
            existingDevice.data.enabled = false
            // and update it on the server
            apManager.updateKazooDevice(existingDevice, account, true)
            true
        } catch (e: NetworkException) {
            ASLog.e("Network error occurred during disabling Kazoo device.", e)
            false
        } catch (e: IOException) {
            ASLog.e("Connection error occurred during disabling Kazoo device.", e)
            false
        }
    }

    /**
     * Success is judged after the cancel: true only when the manager no longer reports a
     * registered token.
     */
    private fun unregisterPushToken(account: AccountModel, appConfig: AppConfig): Boolean {
        val pushTokenManager = serviceManager.getManagerV2("push_token_v2") as PushTokenManager
        pushTokenManager.cancelTokenRegistration(
            account,
            appConfig
        )
        return !pushTokenManager.isTokenRegistered
    }

    /**
     * Makes every account INACTIVE.
     */
    protected fun logoutAllAccounts() {
        // Works on the account list without credentials, and each account is saved through
        // updateAccountAsInactive.
        val accountManager = serviceManager.getManager("account") as AccountManager

        val accounts = accountManager.allAccountsWithoutCredentials

        for (account in accounts) {
            updateAccountAsInactive(account)
        }
    }

    private fun updateAccountAsInactive(account: AccountModel) {
        val accountManager = serviceManager.getManager("account") as AccountManager

        // Besides deactivating the account, this clears pre-registration, the messaging DID and
        // the DID status, so all of them are set up again on the next login.
        account.isActive = false
        account.isPreregistrationDone = false
        account.messagingDID = null
        account.didStatus = DidsWithStatus.DidStatus.NOT_INITIALIZED
        accountManager.updateAccount(account)
    }

    /**
     * Changes the model only; the caller must save it for the change to persist.
     */
    protected fun clearTermsAndConditions(account: AccountModel) {
        account.isOutboundAccepted = false
        account.isInboundAccepted = false
        account.set911Accepted(false)
        account.callingMode = AccountModel.CallMode.DISABLED
    }

    /**
     * Requires both an active session and every consent and onboarding flag checked by
     * termsAccepted.
     */
    override fun isLoggedInCompletely(): Boolean = isUserSessionActive() && termsAccepted()

    private fun termsAccepted(): Boolean {
        val accountManager = serviceManager.getManager("account") as IAccountManager
        val currentAccount = accountManager.currentAccount

        // All five conditions must hold, so a single missing consent or unfinished onboarding
        // makes this false.
        return (currentAccount != null
            && currentAccount.isInboundAccepted
            && currentAccount.isOutboundAccepted
            && currentAccount.is911Accepted
            && currentAccount.isOnboardingPassed)
    }

    /**
     * Marks the model active and sets its id to 0, then reports the login to the logger.
     */
    protected fun onAccountReady(accountModel: AccountModel, appConfig: AppConfig) {
        accountModel.setId(0)
        accountModel.isActive = true

        val serviceManager = serviceManager
        val loggerManager = serviceManager.getManager("logger") as ILoggerManager
        loggerManager.setUserData(
            accountModel.login,
            accountModel.extension,
            accountModel.customerPk,
            appConfig.country.countryKey
        )

        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_USER_LOGIN, CLTypes.GaAction.GA_USER_LOGIN_LOGIN_SUCCESSFUL)

        val preferenceManager = serviceManager.getManager("preference") as IPreferenceManager

        // Wraps the preference writes between the start and end calls of batch mode.
        preferenceManager.startBatchMode()

        // Only non-SSO accounts record the last active login and extension.
        if (!accountModel.isSso) {
            preferenceManager.putString("last_active_account_login", accountModel.displayName)
            preferenceManager.putString("last_active_account_extension", accountModel.extension)
        }

        preferenceManager.endBatchMode()
    }

    /**
     * Only relevant when there is a current account. It returns true if the relogin flag is set or
     * no client version has been stored; for example, an account that never went through
     * onLoginSuccessful has an empty version and must log in again.
     */
    override fun isReloginRequired(): Boolean {
            val preferenceManager = serviceManager.getManager("preference") as IPreferenceManager
            val accountManager = serviceManager.getManager("account") as AccountManager

            val prevRawVersion = preferenceManager.getString(KEY_LOGIN_CLIENT_VERSION, "")
            val currentAccount = accountManager.currentAccount

            return currentAccount != null && (
                preferenceManager.getBoolean("key_need_to_relogin", false) ||
                    TextUtils.isEmpty(prevRawVersion)
                )
        }

    /**
     * Only sets a flag: isUserSessionValid reports false until onLoginSuccessful or the logout job
     * clears it.
     */
    override fun invalidateCurrentSession() {
        val preferenceManager = serviceManager.getManager("preference") as IPreferenceManager
        preferenceManager.putBoolean("key_need_to_logout", true)
    }

    override fun isUserSessionValid(): Boolean {
            val preferenceManager = serviceManager.getManager("preference") as IPreferenceManager
            return !preferenceManager.getBoolean("key_need_to_logout", false)
        }

    /**
     * Builds the prefix, the user's first and last name and the device name. For example, first
     * name "A", last name "B" and device "X" give "Android app: A B X".
     */
    protected fun createDeviceName(userModelData: KazooUserWebModel.Data): String {
        return DEVICE_NAME_PREFIX + getName(userModelData) + " " + SystemUtils.getDeviceName()
    }

    /**
     * Generates new device name based on template and existed device names.
     * If there are no device with a similar name - a template will be returned;
     *
     * @param accountId the account ID
     * @param userId the user ID
     * @param deviceNameTemplate a device name template
     * @param deviceId a device ID
     * @return new device name
     */
    @Throws(InterruptedException::class)
    protected fun generateDeviceName(
        accountId: String,
        userId: String,
        deviceNameTemplate: String,
        deviceId: String
    ): String {
        // If the device list cannot be fetched, the template is returned unchanged.
        val devicesManager = serviceManager.getManagerV2("devices") as DevicesManager
        return runBlocking {
            when (val devices = devicesManager.getConnectedDevices(accountId, userId, false)) {
                is Result.Failure -> deviceNameTemplate
                is Result.Success -> {
                    // Matching ignores case and excludes the device being renamed, so its own
                    // current name never counts as taken.
                    val existingDeviceNames =
                        devices.data?.filter { !it.id.equals(deviceId) && it.name?.lowercase()?.startsWith(deviceNameTemplate.lowercase()) ?: false }
                            ?.map { it.name?.lowercase() }
                            ?.filterNotNull()
                    // The suffix is appended to the template in its original case, while matching
                    // used lowercased copies.
                    calculateDeviceNamePostfix(deviceNameTemplate.lowercase(), existingDeviceNames?.toList() ?: emptyList()).let { "$deviceNameTemplate$it" }
                }
            }
        }
    }

    /**
     * Returns an empty suffix unless the exact template is taken, and otherwise finds the first
     * free number from 2 upward. For example, with "t" and "t (2)" taken, it checks 2, then 3, and
     * returns " (3)". The comparison is case-sensitive, so callers must pass names in the same
     * case.
     */
    fun calculateDeviceNamePostfix(deviceNameTemplate: String, similarNames: List<String>): String =
        if (!similarNames.contains(deviceNameTemplate)) {
            ""
        } else {
            var index = 2
            while (similarNames.any { it.equals("$deviceNameTemplate ($index)") }) index += 1
            " ($index)"
        }

    /**
     * Joins the first and last name with a single space.
     */
    private fun getName(userModelData: KazooUserWebModel.Data): String {
        return userModelData.firstName + " " + userModelData.lastName
    }

    /**
     * A null new name never counts as equal.
     */
    protected fun isDeviceNamesEquals(currentDeviceName: String, newDeviceName: String?): Boolean {
        return currentDeviceName == newDeviceName
    }

    /**
     * If a call is active, the logout waits until the call ends; otherwise it logs out at once.
     */
    override fun logoutAfterCall() {
        if (callManager.hasActiveCall()) {
            subscribeToCallSessionEvent()
        } else {
            logout()
        }
    }

    private fun subscribeToCallSessionEvent() {
        // Only one watcher is started; repeated calls while it is waiting do nothing.
        if (callEventJob == null) {
            callEventJob = coroutineScope.launch {
                callManager.callSessionsFlow
                    .collect { info ->
                        if (info.activeCallId == null) {
                            logout()
                            cancel()
                        }
                    }
            }.also {
                it.invokeOnCompletion {
                    callEventJob = null
                }
            }
        }
    }

    /**
     * Runs only when the configuration has MFA enabled; a null configuration counts as disabled.
     * It then clears the verification, asks for MFA on the next login and zeroes the timestamp and
     * attempt count.
     */
    private fun resetMfa(currentAccount: AccountModel) {
        if (
            (serviceManager.getManager("configuration") as IConfigurationManager).configuration?.isMfaEnabled ?: false
        ) {
            (serviceManager.getManagerV2("verification_manager") as VerificationManagerImpl).run {
                saveVerificationPassed(false, currentAccount)
                saveNeedShowMfaForNextLogin(true, currentAccount)
                saveLastRequestCodeTimestamp(0, currentAccount)
                saveAttemptsCount(0, currentAccount)
            }
        }
    }

    /**
     * Formats the current time with the shared WEB_DATE_FORMAT after setting its calendar. If the
     * device has no extra info, a new object is created first. Only the in-memory device is
     * changed.
     */
    protected fun setDeviceLastLoginDate(device: KazooDeviceWithSip) {
        val currentCalendar = Calendar.getInstance()
        KazooDeviceSipData.WEB_DATE_FORMAT.calendar = currentCalendar
        val stringVersion = KazooDeviceSipData.WEB_DATE_FORMAT.format(
            currentCalendar.time
        )
        val extraInfo = device.data.extraInfo ?: device.data.ExtraInfo()
        extraInfo.setLastLoginDate(stringVersion)
        device.data.extraInfo = extraInfo
    }

    companion object {
        /**
         * Public key under which onLoginSuccessful stores the client version and which
         * isReloginRequired reads.
         */
        const val KEY_LOGIN_CLIENT_VERSION: String = "login_manager_client_version"

        private val JOB_LOGIN_ID = AbsLoginManager::class.java.simpleName
        /**
         * Derived from the class's simple name, so every logout job built here shares one group
         * id.
         */
        private val JOB_LOGIN_GROUP_ID = JOB_LOGIN_ID + ".group"
        private const val JOB_LOGIN_GROUP_TAG = "JOB_LOGIN_TAG"

        private const val DISABLE_KAZOO_DEVICE = "disable_kazoo_device"
        private const val RESET_PASSWORD_JOB_TAG = "reset_password_job_tag"

        /**
         * Prefix used by createDeviceName, so generated names and the templates matched by
         * generateDeviceName begin with it.
         */
        private const val DEVICE_NAME_PREFIX = "Android app: "
    }
}
