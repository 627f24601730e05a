/*
 * Gives screens one entry point for facts and actions about the logged-in account: names, numbers,
 * SSO status, password and voicemail PIN rules, IAM roles and logout. Each call looks up the
 * manager it needs in ServiceManager by a string key and casts it, so nothing is cached and a
 * manager of another type makes the cast throw at call time. A null current account means no one
 * is logged in, and most methods turn it into an empty string, false or LogoutError. Network and
 * storage work is handed to the account manager, web API manager, IAM repository and preferences.
 */
package com.dortevik.android.asl.account.interactors

import androidx.annotation.WorkerThread
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.login.iam.interactors.models.IamRoleDomainModel
import com.dortevik.android.asl.login.iam.repository.IamLoginRepositoryFactory
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.WebAPIManager
import com.dortevik.android.asl.managers.directnumbers.models.DirectNumbersDomainModel
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.models.IamLoginAuthData
import com.dortevik.android.asl.models.extensionName
import com.dortevik.android.asl.users.UsersRepository
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.getUniqueUserKey
import com.dortevik.jcc.types.CLTypes.GaAction
import com.dortevik.jcc.types.CLTypes.GaCategory

class AccountInteractor {

    /**
     * Kept for the instance's life; only getExtensionText uses it, to read users stored on the
     * device.
     */
    private val usersRepository: UsersRepository = UsersRepository()

    private fun getServiceManager(): ServiceManager {
        return ServiceManager.getInstance()
    }

    private fun getLoggerManager() =
        getServiceManager().getManager("logger") as ILoggerManager

    private fun getAccountManager() =
        getServiceManager().getManager("account") as IAccountManager

    private fun getLoginManager() =
        getServiceManager().getManager("login") as ILoginManager

    private fun getConfigurationManager() =
        getServiceManager().getManager("configuration") as IConfigurationManager

    private fun getAccountPreferencesManager() =
        getServiceManager().getManager("account_prefs") as IAccountPreferencesManager

    private fun getPreferencesManager() =
        getServiceManager().getManager("preference") as IPreferenceManager

    /**
     * Cast to the concrete WebAPIManager class rather than an interface; requestIsPinPassword uses
     * it for the voicemail config request.
     */
    private fun getWebApiManager() =
        ServiceManager.getInstance().getManager("web_api") as WebAPIManager


    /**
     * The configuration may be null; isIsolatedExtension then reports false.
     */
    private fun getConfigurationModel() = getConfigurationManager().configuration

    private fun getCurrentAccount() = getAccountManager().currentAccount

    /**
     * Used only where the stored password or IAM fields are compared or copied; the other reads
     * use currentAccount.
     */
    private fun getCurrentAccountWithPassword() = getAccountManager().currentAccountFullCredentials


    /**
     * @return Is current account extension is isolated (should be quietly skipped during contacts mig. etc.)
     */
    fun isIsolatedExtension() = getConfigurationModel()?.isIsolatedExtensionEnabled == true

    /**
     * @return name of the company, associated with the current account
     */
    fun getCompanyName() = getCurrentAccount()?.login ?: ""

    /**
     * @return device id of current account
     */
    fun getDeviceId() = getCurrentAccount()?.deviceId ?: ""

    /**
     * @return extension's owner name or current account extension
     */
    fun getExtensionText(): String {
        // No account yields an empty string rather than a failure.
        val account = getCurrentAccount() ?: return ""
        // Picks the stored user of this login whose userId equals the account's ownerId; if none
        // matches or its extensionName is null, the account's own extension is shown, e.g. ownerId
        // "u1" with no stored "u1" gives account.extension.
        val user = usersRepository.getLocally(account.login).find { account.ownerId == it.userId }
        return user?.extensionName ?: getCurrentAccount()?.extension.orEmpty()
    }

    /**
     * @return company number of the current account
     */
    fun getCompanyNumber(): Result<String> {
        // A missing account is reported as LogoutError; otherwise the lookup and its failures come
        // from the account preferences manager.
        val account = getCurrentAccount() ?: return Result.Failure(Error.LogoutError)
        return getAccountPreferencesManager().getCompanyNumber(account)
    }

    /**
     * @return Is current account is SSO account
     */
    fun isSso() = getAccountManager().currentAccount?.isSso == true

    /**
     * @return Is secure password check was enabled in the app
     */
    fun isSecurePasswordCheck(): Boolean {
        return Feature.PASSWORD_COMPLEXITY_CHECK.isEnabled
    }

    /**
     * @return Is Voicemail PIN password changing is allowed
     */
    fun getAllowChangeVoicemailPin(): Boolean {
        // SSO accounts never get PIN changes; other accounts need the flag from
        // isVoicemailPinPassword.
        return getCurrentAccount()?.let { !it.isSso && isVoicemailPinPassword() } ?: false
    }

    /**
     * @return Is password changing is allowed
     */
    fun getAllowChangePassword(): Boolean {
        // True when a stored password exists, or for SSO accounts when an IAM password is stored;
        // e.g. SSO with an empty password and a non-empty iamPassword gives true, while a non-SSO
        // account with only iamPassword gives false.
        return getCurrentAccountWithPassword()?.let { (!it.password.isNullOrEmpty() || (it.isSso && !it.iamPassword.isNullOrEmpty())) } ?: false
    }

    /**
     * @return IAM credentials if available
     */
    fun getIamCredentials(): IamLoginAuthData? =
        getCurrentAccountWithPassword()?.let { IamLoginAuthData.create(it.iamLogin, it.iamPassword) }

    /**
     * @return current Voicemail Password type is allowed for current account, no need to pull it from API
     */
    fun isVoicemailPinPassword(): Boolean {
        // Reads the per-user flag that requestIsPinPassword stores, falling back to the
        // VOICEMAIL_PIN_ONLY feature when nothing is stored yet; no account gives false.
        return getCurrentAccount()?.let {
            getPreferencesManager().getBoolean(it.getUniqueUserKey("key_pin_pass_sync"),
                Feature.VOICEMAIL_PIN_ONLY.isEnabled
            )
        } ?: false
    }

    /**
     * @return Result with DirectNumbers
     */
    fun getDirectNumbers(): Result<DirectNumbersDomainModel> = getAccountManager().getDirectNumbers()

    /**
     * @return direct fax numbers from local storage
     */
    fun getFaxNumbers() = getAccountManager().getFaxNumbersLocal()

    /**
     * @return Result with IAM user Profile roles, an empty list if account is not found or is not SSO, or
     * IncorrectDataError if IAM tokens have not been found for SSO account
     */
    suspend fun getProfileRoles(): Result<List<IamRoleDomainModel>> {
        val account = getCurrentAccount()
        // Only SSO accounts ask the IAM repository for roles, using the locally stored access
        // token; a null or empty token yields IncorrectDataError without calling getRoles.
        return if (account != null && account.isSso) {
            val repository = IamLoginRepositoryFactory().create()
            repository.getIamTokensLocally()?.accessToken.takeIf { !it.isNullOrEmpty() }?.let { accessToken ->
                repository.getRoles(accessToken)
            } ?: run {
                Result.Failure(Error.IncorrectDataError)
            }
        } else {
            // A missing or non-SSO account is not an error here: it gets an empty role list.
            Result.Success(emptyList())
        }
    }


    fun isCurrentPasswordCorrect(password: String): Boolean {
        // Matches either the stored password or the IAM password; with no account the let yields
        // null and the comparison with true gives false.
        return getCurrentAccountWithPassword()?.let { password == it.password || password == it.iamPassword } == true
    }

    suspend fun changePassword(password: String): Boolean {
        // Updates the current account's password through the account manager and reduces the
        // Result to a Boolean.
        val result = getAccountManager().updatePassword(password)
        val isSuccessful = result is Result.Success<*>
        if (isSuccessful) {
            ASLog.d("Password is updated")
            getLoggerManager().logCSLEventUIEvent(GaCategory.GA_CAT_PROFILE_PASSWORD, GaAction.GA_PROFILE_CHANGED)
        } else if (result is Result.Failure) {
            // Only IOError and NetworkError log a failed event; any other error still returns
            // false but leaves no failure event.
            when (result.error) {
                is Error.IOError -> {
                    ASLog.e("Connection error occurred during password update procedure.")
                    getLoggerManager().logCSLEventUIEvent(GaCategory.GA_CAT_PROFILE_PASSWORD, GaAction.GA_PROFILE_FAILED)
                }
                is NetworkError -> {
                    ASLog.e("Network error occurred during password update procedure.")
                    getLoggerManager().logCSLEventUIEvent(GaCategory.GA_CAT_PROFILE_PASSWORD, GaAction.GA_PROFILE_FAILED)
                }
                else -> Unit
            }
        }

        // The attempt event is logged after the outcome on every call, so a success produces both
        // a changed and an attempt event.
        getLoggerManager().logCSLEventUIEvent(GaCategory.GA_CAT_PROFILE_PASSWORD, GaAction.GA_PROFILE_ATTEMPT)
        return isSuccessful
    }

    suspend fun changePassword(password: String, accountId: String, userId: String): Result<Void?> {
        // Passes the target account and user straight through and returns the Result untouched,
        // with none of the logging the one-argument overload does.
        return getAccountManager().updatePassword(password, accountId, userId)
    }

    /**
     * @return IO error or Result with Voicemail Pin password support status
     */
    @WorkerThread
    fun requestIsPinPassword(): Result<Boolean> {
        return getCurrentAccount()?.let {
            try {
                // A null data or null pinPassSync falls back to the PIN_PASSWORD_SYNC_BY_DEFAULT
                // feature, so a Success always carries a concrete value.
                val result = getWebApiManager().getKazooAccountVoicemailConfig(it.accountId).data?.pinPassSync
                    ?: Feature.PIN_PASSWORD_SYNC_BY_DEFAULT.isEnabled
                // Caches the value under the per-user key that isVoicemailPinPassword reads, so
                // later checks need no network call.
                getPreferencesManager().putBoolean(getUniqueUserKey(it.accountId, it.extension, "key_pin_pass_sync"), result)
                Result.Success(result)
            } catch (ex: Exception) {
                // Every exception inside the try, from the request or from storing the value,
                // becomes IOError; the exception itself is dropped.
                Result.Failure(Error.IOError)
            }
        } ?: run {
            // No current account means no request is made and LogoutError is returned.
            Result.Failure(Error.LogoutError)
        }
    }

    fun logout() {
        getLoginManager().logout()
        // The logout event is logged after the login manager's logout returns, under the same
        // password category as the other events here.
        getLoggerManager().logCSLEventUIEvent(GaCategory.GA_CAT_PROFILE_PASSWORD, GaAction.GA_PROFILE_ACCOUNT_LOGOUT)
    }
}
