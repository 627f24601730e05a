/*
 * Runs the sign-on login flow and account switching. It saves the app config, then gets tokens
 * either from an authorization code or from an email and password, and returns the roles those
 * tokens grant. Registering a chosen role logs out the active account, fetches that role's account
 * data and hands it to the login manager. Managers are looked up from the ServiceManager singleton
 * on every access, while one repository serves the whole interactor. checkUser must run before
 * ssoLogin, because it stores the code verifier that ssoLogin sends with the code.
 */
package com.dortevik.android.asl.login.iam.interactors

import android.text.TextUtils
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.errorhandling.data.NetworkErrorFactory
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.login.iam.interactors.models.IamRoleDomainModel
import com.dortevik.android.asl.login.iam.interactors.models.IamTokensDomainModel
import com.dortevik.android.asl.login.iam.interactors.models.IamUserDomainModel
import com.dortevik.android.asl.login.iam.interactors.models.RoleRegistrationState
import com.dortevik.android.asl.login.iam.interactors.models.SsoLoginState
import com.dortevik.android.asl.login.iam.repository.IamAuthorisationHelper
import com.dortevik.android.asl.login.iam.repository.IamLoginRepository
import com.dortevik.android.asl.login.iam.repository.IamLoginRepositoryFactory
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.models.IamLoginAuthData
import com.dortevik.android.asl.models.LoginData
import com.dortevik.android.asl.models.webapi.AuthenticateResult

class IamLoginInteractor {

    /**
     * Created once per interactor, unlike the manager properties below, which are re-resolved on
     * each access so every call sees the instance ServiceManager currently holds.
     */
    private val iamLoginRepository: IamLoginRepository = IamLoginRepositoryFactory().create()

    private val serviceManager
        get() = ServiceManager.getInstance()

    private val appConfigManager
        get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager

    private val accountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val loginManager
        get() = serviceManager.getManager("login") as ILoginManager

    suspend fun ssoLogin(code: String): SsoLoginState {
        // A failed save becomes null here, so it ends in the same IncorrectDataError as a saved
        // config that lacks a server or iam section.
        val appConfig = when (val saveConfigResult = appConfigManager.saveConfig()) {
            is Result.Success -> saveConfigResult.data
            is Result.Failure -> null
        }

        val iam = appConfig?.server?.iam
            ?: return SsoLoginState.Failure(Error.IncorrectDataError)

        // The verifier is read from the login manager, where checkUser put it, so the code is
        // exchanged with the verifier from the latest checkUser call.
        val iamTokensModelResult = iamLoginRepository.getIamTokens(
            iam.redirectUri,
            code,
            iam.clientId,
            loginManager.idpCodeVerifier
        )

        return processIamTokensResult(iamTokensModelResult)
    }

    /**
     * Shared by ssoLogin and login: a failure keeps its own error, a null token model or null role
     * list becomes IncorrectDataError, and only two successes give ReceivedRoles.
     */
    private suspend fun processIamTokensResult(tokensModelResult: Result<IamTokensDomainModel?>): SsoLoginState {
        val iamTokensModel = when (tokensModelResult) {
            is Result.Failure -> return SsoLoginState.Failure(tokensModelResult.error)
            is Result.Success -> tokensModelResult.data ?: return SsoLoginState.Failure(Error.IncorrectDataError)
        }

        // Roles are requested with the access token just obtained, not with tokens read from local
        // storage.
        val roleListModelResult = iamLoginRepository.getRoles(iamTokensModel.accessToken)
        val roleListModel = when (roleListModelResult) {
            is Result.Failure -> return SsoLoginState.Failure(roleListModelResult.error)
            is Result.Success -> roleListModelResult.data ?: return SsoLoginState.Failure(Error.IncorrectDataError)
        }

        return SsoLoginState.ReceivedRoles(roleListModel)
    }

    suspend fun completeRoleRegistration(
        roleData: IamRoleDomainModel,
        iamLoginAuthData: IamLoginAuthData? = null
    ): RoleRegistrationState {
        // Tokens come from the repository's local store rather than from a parameter; without them
        // registration fails before anything is logged out.
        val accessToken = iamLoginRepository.getIamTokensLocally()?.accessToken
            ?: return RoleRegistrationState.Failure(Error.IncorrectDataError)

        // The logout happens before the role data is requested, so if a later step fails, the
        // previous account is already logged out.
        if (!logoutFromCurrentAccount()) {
            return RoleRegistrationState.Failure(Error.GenericError)
        }

        val kazooModelResult = iamLoginRepository.getKazooData(roleData.id, accessToken)
        val kazooModel = when (kazooModelResult) {
            is Result.Failure -> return RoleRegistrationState.Failure(kazooModelResult.error)
            is Result.Success -> kazooModelResult.data ?: return RoleRegistrationState.Failure(Error.IncorrectDataError)
        }

        // Reads the config already loaded instead of saving it again as ssoLogin and login do.
        val appConfig = appConfigManager.appConfig ?: return RoleRegistrationState.Failure(Error.IncorrectDataError)
        // Fall back to a fixed server when the config carries no Kazoo URL
        val kazooUrl =
            if (TextUtils.isEmpty(appConfig.server.kazoo.url)) "sip-api.example:8000/v2/" else appConfig.server.kazoo.url
        val sipServer = appConfig.server.sipServer

        val loginData =
            LoginData(kazooModel.kazooAccountName, null, roleData.extension)
        val authenticateResult = AuthenticateResult(
            kazooModel.kazooAccountName,
            kazooModel.kazooAccountId, "ooma",
            kazooModel.kazooAccountId, kazooModel.kazooUserId
        )

        val loginResult = loginManager.login(
            loginData,
            iamLoginAuthData,
            kazooUrl,
            sipServer,
            true,
            roleData.id,
            false,
            authenticateResult
        )

        // Maps the web auth code to a state, for example 200 gives Completed, 600 gives IOError,
        // and 401 goes through NetworkErrorFactory with its message.
        return when (loginResult.webAuthCode) {
            200 -> RoleRegistrationState.Completed
            403 -> {
                val webAuthMessage = loginResult.webAuthMessage
                // A 403 whose message contains this exact, case-sensitive phrase returns the
                // account and user ids so the caller can deal with the device limit; a null
                // message fails the == true check and falls to the generic error.
                if (webAuthMessage?.contains("maximum number of devices reached") == true) {
                    RoleRegistrationState.TooManyKazooDevices(loginResult.accountId, loginResult.userId)
                } else {
                    RoleRegistrationState.Failure(
                        NetworkErrorFactory.create(loginResult.webAuthCode, loginResult.webAuthMessage)
                    )
                }
            }
            600 -> RoleRegistrationState.Failure(Error.IOError)
            else -> RoleRegistrationState.Failure(
                NetworkErrorFactory.create(loginResult.webAuthCode, loginResult.webAuthMessage)
            )
        }
    }

    /**
     * Abandons a login in progress through the login manager's normal logout.
     */
    fun cancelSsoLogin() {
        loginManager.logout()
    }

    suspend fun checkUser(email: String): Result<IamUserDomainModel?> {
        // A new verifier is made on every call and replaces the stored one, so only the verifier
        // from the latest check matches a later ssoLogin.
        val codeVerifier = IamAuthorisationHelper.getCodeVerifier()
        loginManager.idpCodeVerifier = codeVerifier
        return iamLoginRepository.checkUser(email, codeVerifier)
    }

    suspend fun login(email: String, password: String): SsoLoginState {
        // The config is saved only so later steps can read it; its data is unused here, but a
        // failed save stops the login before the credentials are sent.
        when (appConfigManager.saveConfig()) {
            is Result.Success -> Unit
            is Result.Failure -> return SsoLoginState.Failure(Error.IncorrectDataError)
        }

        val iamTokensModelResult = iamLoginRepository.getIamTokens(email, password)
        return processIamTokensResult(iamTokensModelResult)
    }

    suspend fun changeIamPassword(oldPassword: String, newPassword: String): Result<Unit> {
        when (val changePasswordResult = iamLoginRepository.changeIamPassword(oldPassword, newPassword)) {
            is Result.Failure -> return Result.Failure(changePasswordResult.error)
            is Result.Success -> Unit
        }

        // The stored password is changed only after the server accepted the change; if no account
        // is found, LogoutError is returned although the server-side change has already happened.
        val fullAccount = accountManager.currentAccountFullCredentials
            ?: return Result.Failure(Error.LogoutError)
        fullAccount.iamPassword = newPassword
        accountManager.updateAccountFullCredentials(fullAccount)

        // Fetch fresh tokens with the new password
        return when (val tokenResult = iamLoginRepository.getIamTokens(fullAccount.iamLogin, newPassword)) {
            is Result.Success -> {
                // The new tokens are only checked for null; the caller gets a Success without
                // data.
                tokenResult.data ?: return Result.Failure(Error.IncorrectDataError)
                Result.Success()
            }
            is Result.Failure -> Result.Failure(tokenResult.error)
        }
    }

    suspend fun forgotIamPassword(email: String): Result<Unit> =
        iamLoginRepository.forgotIamPassword(email)

    fun isIdpRedirectUrl(url: String): Boolean {
        val redirectUrl = appConfigManager.appConfig?.server?.iam?.redirectUri
        return !redirectUrl.isNullOrBlank() && url.startsWith(redirectUrl)
    }

    // Logs out silently only when there is an active account; otherwise reports success
    suspend fun logoutFromCurrentAccount(): Boolean {
        // Passes on the result of logoutSilent, which completeRoleRegistration turns into
        // GenericError when it is false.
        val currentAccount = accountManager.currentAccount
        return if (currentAccount?.isActive == true) {
            loginManager.logoutSilent(ILoginManager.LogoutType.SWITCH_ROLE)
        } else {
            true
        }
    }
}
