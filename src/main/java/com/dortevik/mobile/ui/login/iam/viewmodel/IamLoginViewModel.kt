/*
 * Drives an identity-provider login screen by keeping the typed login and password in the view
 * state and turning each backend outcome into a one-shot view effect. User actions arrive through
 * handle; the password path and the redirect-code path both run the interactor in a coroutine and
 * end in handleReceivedRoles. That method either asks the screen to pick a role, or registers the
 * single usable role and then checks the MFA flag. MFA completion is reported through
 * mfaCompletedEffect, either straight after the flag check or when mfaScreenResultReceived gets a
 * success.
 */
package com.dortevik.mobile.ui.login.iam.viewmodel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.login.iam.interactors.IamLoginInteractor
import com.dortevik.android.asl.login.iam.interactors.models.IamRoleDomainModel
import com.dortevik.android.asl.login.iam.interactors.models.IamRoles
import com.dortevik.android.asl.login.iam.interactors.models.IamUserDomainModel
import com.dortevik.android.asl.login.iam.interactors.models.RoleRegistrationState
import com.dortevik.android.asl.login.iam.interactors.models.SsoLoginState
import com.dortevik.android.asl.messaging.verification.domain.VerificationInteractor
import com.dortevik.android.asl.models.IamLoginAuthData
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.profileroles.RoleState
import com.dortevik.mobile.ui.profileroles.getState
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.notify
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IamLoginViewModel: BaseViewModel<IamLoginViewState>() {

    internal val interactor = IamLoginInteractor()
    private val verificationInteractor = VerificationInteractor()

    val mfaCompletedEffect = SingleLiveEvent<Unit>()

    init {
        // passwordRequired starts true only when the social-login feature toggle is off.
        setViewState(IamLoginViewState(passwordRequired = !Feature.IAM_WITH_SOCIAL_LOGIN.isEnabled))
    }

    fun handle(action: IamLoginUserAction) {
        when (action) {
            is IamLoginUserAction.ProcessAuthCodeAction -> codeReceived(action.code)
            is IamLoginUserAction.UpdateLoginAction -> emailChanged(action.login)
            is IamLoginUserAction.LoginWithPasswordAction -> loginClicked(action.login, action.password)
            is IamLoginUserAction.UpdatePasswordAction -> passwordChanged(action.password)
            IamLoginUserAction.RestorePasswordAction -> restorePassword()
        }
    }

    private fun codeReceived(code: String) {
        // Input that is not a recognised identity-provider redirect, or whose code query parameter
        // is missing or empty, is ignored and no effect is emitted.
        if (interactor.isIdpRedirectUrl(code)) {
            val authCode = Uri.parse(code).getQueryParameter("code")
            if (authCode?.isNotEmpty() == true) {
                // The Loading effect is set on the calling thread before the interactor call moves
                // to IO.
                setViewEffect(IamLoginViewEffect.Loading)
                viewModelScope.launch {
                    when (val loginState = withContext(Dispatchers.IO) { interactor.ssoLogin(authCode) }) {
                        is SsoLoginState.Failure -> handleError(loginState.error)
                        is SsoLoginState.ReceivedRoles -> handleReceivedRoles(loginState.roles, null)
                    }
                }
            }
        }
    }

    /**
     * fusionAuthData is null on the redirect-code path and holds the typed email and password on
     * the password path. The email and password go to ShowRoles with the role list, so the role
     * screen receives them.
     */
    internal suspend fun handleReceivedRoles(roles: List<IamRoleDomainModel>, fusionAuthData: IamLoginAuthData?) {
        val role = getAutoSelectableRole(roles)
        if (role == null) {
            setViewEffect(IamLoginViewEffect.ShowRoles(IamRoles(roles), fusionAuthData?.email, fusionAuthData?.password))
            return
        }

        val roleRegistrationState = withContext(Dispatchers.IO) { interactor.completeRoleRegistration(role, fusionAuthData) }

        when (roleRegistrationState) {
            RoleRegistrationState.Completed -> checkMfaFlagInternal()
            is RoleRegistrationState.TooManyKazooDevices -> setViewEffect(IamLoginViewEffect.ShowKazooDeviceListDialog(roleRegistrationState.accountId, roleRegistrationState.userId))
            is RoleRegistrationState.Failure -> handleError(roleRegistrationState.error)
        }
    }

    /**
     * A role is auto-selected only when there is exactly one and its state is not INFO_ONLY. For
     * example, two roles, or a single INFO_ONLY role, give null, and the role list is shown
     * instead.
     */
    private fun getAutoSelectableRole(roles: List<IamRoleDomainModel>): IamRoleDomainModel? {
        val autoSelectableRole = if (roles.size == 1) roles[0] else null
        return if (autoSelectableRole?.getState() == RoleState.INFO_ONLY) null else autoSelectableRole
    }

    /**
     * NotFound from the backend is reported as wrong credentials, and any error not matched below
     * falls back to ServerError.
     */
    internal fun handleError(error: Error) {
        setViewEffect(
            when {
                error == Error.IOError -> IamLoginViewEffect.NetworkError
                error is NetworkError.NotFound -> IamLoginViewEffect.WrongCredentials
                error is NetworkError.Conflict -> IamLoginViewEffect.TryAgainLater
                else -> IamLoginViewEffect.ServerError
            }
        )
    }

    private fun passwordChanged(password: String) {
        setViewState(getViewState().copy(password = password))
    }

    private fun restorePassword() {
        setViewEffect(IamLoginViewEffect.ShowForgotPasswordDialog)
    }

    private fun emailChanged(email: String) {
        setViewState(getViewState().copy(login = email))
    }

    private fun loginClicked(email: String, password: String) {
        // The whole body runs on Dispatchers.IO, so setViewEffect here and in handleReceivedRoles
        // is called from that IO context.
        viewModelScope.launch(Dispatchers.IO) {
            // A blank or whitespace-only password switches to the OAuth flow: the user is checked
            // by email only and no direct login is attempted.
            if (password.isBlank()) {
                val result = interactor.checkUser(email)
                openOAuthPage(result)
            } else {
                when (val state = interactor.login(email, password)) {
                    is SsoLoginState.Failure -> handleError(state.error)
                    is SsoLoginState.ReceivedRoles -> handleReceivedRoles(state.roles, IamLoginAuthData.create(email, password))
                }
            }
        }
    }

    /**
     * An active user's url is handed to LoginSuccessful for the screen to open. A successful
     * result with null data is treated as a server error.
     */
    internal fun openOAuthPage(result: Result<IamUserDomainModel?>) {
        when (result) {
            is Result.Failure ->
                handleError(result.error)

            is Result.Success ->
                when (val user = result.data) {
                    is IamUserDomainModel.UserActive -> setViewEffect(IamLoginViewEffect.LoginSuccessful(user.url))
                    IamUserDomainModel.UserDisabled -> setViewEffect(IamLoginViewEffect.EmailDisabled)
                    null -> setViewEffect(IamLoginViewEffect.ServerError)

                }
        }
    }

    /**
     * Public wrapper that runs the same MFA check used after a completed role registration, inside
     * viewModelScope.
     */
    fun checkMfaFlag() {
        viewModelScope.launch {
            checkMfaFlagInternal()
        }
    }

    private suspend fun checkMfaFlagInternal() {
        // Only a successful true flag shows the MFA screen. Any other successful value counts as
        // MFA done and fires mfaCompletedEffect, and a failure shows ServerError whatever its
        // error type.
        val mfaFlag = withContext(Dispatchers.IO) { verificationInteractor.getMfaFlag() }

        when (mfaFlag) {
            is Result.Failure -> setViewEffect(IamLoginViewEffect.ServerError)

            is Result.Success -> {
                when (mfaFlag.data) {
                    true -> setViewEffect(IamLoginViewEffect.ShowMfaScreen)
                    else -> notify(mfaCompletedEffect)
                }
            }
        }
    }

    /**
     * A false result cancels the pending SSO login in a coroutine and emits no effect.
     */
    fun mfaScreenResultReceived(isSuccess: Boolean) {
        if (isSuccess) {
            notify(mfaCompletedEffect)
        } else {
            viewModelScope.launch {
                interactor.cancelSsoLogin()
            }
        }
    }

}
