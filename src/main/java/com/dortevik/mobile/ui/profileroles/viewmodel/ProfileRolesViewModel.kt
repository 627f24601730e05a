/*
 * Backs a role picker that is handed roles and credentials through init, puts the logged-in role
 * first, and registers a chosen role through the IAM interactor on the IO dispatcher. Outcomes
 * become view-state copies or one-shot view effects. The mode chooses which logout, refresh and
 * back options show, and switchToMode only moves away from VIEW_PROFILES, so LOGIN_FLOW and
 * SWITCHING_PROFILES stay once reached. init must run before anything that reads mode. A role that
 * hits the device limit is remembered, so roleSelected() with no arguments can retry it.
 */
package com.dortevik.mobile.ui.profileroles.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.login.iam.interactors.IamLoginInteractor
import com.dortevik.android.asl.login.iam.interactors.models.IamRoleDomainModel
import com.dortevik.android.asl.login.iam.interactors.models.RoleRegistrationState
import com.dortevik.android.asl.login.iam.repository.IamLoginRepositoryFactory
import com.dortevik.android.asl.managers.ProfileEventsManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.messaging.verification.domain.VerificationInteractor
import com.dortevik.android.asl.models.IamLoginAuthData
import com.dortevik.mobile.ui.profileroles.RoleState
import com.dortevik.mobile.ui.profileroles.state
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileRolesViewModel : BaseViewModel<RolesViewState>() {
    private val iamLoginRepository = IamLoginRepositoryFactory().create()
    private val iamInteractor = IamLoginInteractor()
    private val verificationInteractor = VerificationInteractor()

    /**
     * Built from the email and password in init and passed to every completeRoleRegistration call.
     */
    private var iamLoginData: IamLoginAuthData? = null
    /**
     * Reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mode: RolesMode

    /**
     * 0 means nothing is pending; it is set only by the TooManyKazooDevices outcome.
     */
    private var selectedRoleId: Long = 0L
    /**
     * Id of the LOGGED_IN_ROLE found by the last prepareRoles call, or 0 if there was none.
     */
    private var activeRoleId: Long = 0L

    /**
     * Looked up from ServiceManager on every access rather than cached.
     */
    private val callManager: ICallManager
        get() = ServiceManager.getInstance().getManager("call") as ICallManager

    init {
        viewState = RolesViewState(emptyList())
    }

    fun init(
        isLoginFlow: Boolean = false,
        roles: List<IamRoleDomainModel>? = null,
        email: String?,
        password: String?
    ) {
        iamLoginData = IamLoginAuthData.create(email, password)
        mode = when (isLoginFlow) {
            true -> RolesMode.LOGIN_FLOW
            false -> RolesMode.VIEW_PROFILES
        }

        val preparedRoles = prepareRoles(roles)
        val logoutOptionAvailable = mode.isLogoutOptionAvailable
        val refreshOptionAvailable = mode.isRefreshOptionAvailable
        val backOptionAvailable = mode.isBackOptionAvailable

        viewState = RolesViewState(
            preparedRoles,
            logoutOptionAvailable,
            refreshOptionAvailable,
            backOptionAvailable
        )

        // A null list does not refresh, because null?.isEmpty() == true is false; only a non-null
        // empty list does.
        if (roles?.isEmpty() == true) {
            refreshRoles()
        }
    }

    fun roleSelected(roleId: Long, stay: Boolean = false) {
        // 0 is the "no role" value, so tryLoginBack with no logged-in role and roleSelected() with
        // nothing pending both do nothing.
        if (roleId == 0L) {
            return
        }
        // The pending retry is cleared before the attempt and is set again only if the device
        // limit is hit again.
        selectedRoleId = 0L

        val role = viewState.roles.firstOrNull { it.id == roleId }
        // An id missing from the list gives a null state and falls to the no-op branch.
        when (role?.state) {
            RoleState.SELECTABLE -> role?.let { selectRole(it, stay) }
            RoleState.INFO_ONLY -> showInfo()
            else -> Unit
        }
    }

    fun roleSelected() = roleSelected(selectedRoleId, false)

    /**
     * Registers the logged-in role again with stay = true, so a VIEW_PROFILES screen stays in that
     * mode afterwards.
     */
    fun tryLoginBack() = roleSelected(activeRoleId, true)

    fun refreshRoles() {
        viewModelScope.launch {
            viewState = viewState.copy(refreshing = true)

            val tokens = iamLoginRepository.getIamTokensLocally()
            val accessToken = tokens?.accessToken
            // With no stored access token, the spinner is cleared and no request is made.
            if (accessToken.isNullOrEmpty()) {
                viewState = viewState.copy(refreshing = false)
                return@launch
            }

            val resultRoles = withContext(Dispatchers.IO) {
                iamLoginRepository.getRoles(accessToken)
            }

            when (resultRoles) {
                is Result.Success -> {
                    viewState = viewState.copy(
                        roles = prepareRoles(resultRoles.data),
                        refreshing = false
                    )
                }

                is Result.Failure -> {
                    viewState = viewState.copy(refreshing = false)
                    handleError(resultRoles.error)
                }
            }
        }
    }

    fun navigateBack(): Boolean {
        // Back is refused while a role registration is running.
        if (viewState.registering) {
            return false
        }

        // Leaving from a mode that offers logout also cancels the SSO login.
        if (mode.isLogoutOptionAvailable) {
            logout()
        }
        return true
    }

    fun logout() {
        iamInteractor.cancelSsoLogin()
    }

    fun isLogoutAvailable() = viewState.logoutOptionAvailable

    private fun selectRole(role: IamRoleDomainModel, stay: Boolean) {
        // An active call blocks registration before any state changes.
        if (callManager.hasActiveCall()) {
            setViewEffect(RolesViewEffect.LogoutWhenActiveCallViewEffect)
            return
        }

        viewModelScope.launch {
            // registering is cleared again by switchToMode or by the device-limit branch.
            viewState = viewState.copy(registering = true)

            val registrationState = withContext(Dispatchers.IO) {
                iamInteractor.completeRoleRegistration(role, iamLoginData)
            }

            when (registrationState) {
                is RoleRegistrationState.Completed -> {
                    when (stay) {
                        true -> switchToMode(RolesMode.VIEW_PROFILES)
                        false -> {
                            switchToMode(RolesMode.SWITCHING_PROFILES)
                            val effect = when {
                                // Checked after switchToMode. LOGIN_FLOW survives that call and
                                // yields RolesSelectedEffect. Any other mode is now
                                // SWITCHING_PROFILES, and verification status picks the legal or
                                // MFA screen.
                                mode == RolesMode.LOGIN_FLOW -> RolesViewEffect.RolesSelectedEffect
                                verificationInteractor.isVerificationPassed() -> RolesViewEffect.NavigateToLegalScreen
                                else -> RolesViewEffect.NavigateToMfaScreen
                            }
                            setViewEffect(effect)
                        }
                    }

                    // Notify listeners that the current profile has changed
                    if (mode == RolesMode.SWITCHING_PROFILES) {
                        // Skipped in LOGIN_FLOW, so listeners hear of a profile change only
                        // outside the login flow.
                        val profileEventsManager = ServiceManager.getInstance()
                            .getManagerV2("profile_events_manager") as ProfileEventsManager
                        profileEventsManager.notifyProfileChanged()
                    }
                }

                is RoleRegistrationState.TooManyKazooDevices -> {
                    // Kept so roleSelected() can retry this role after the device-list dialog.
                    selectedRoleId = role.id
                    viewState = viewState.copy(registering = false)

                    val effectData = RolesViewEffect.ShowKazooDeviceListDialog(
                        accountId = registrationState.accountId,
                        userId = registrationState.userId
                    )
                    setViewEffect(effectData)
                }

                is RoleRegistrationState.Failure -> {
                    switchToMode(RolesMode.SWITCHING_PROFILES)
                    handleError(registrationState.error)
                }

                else -> Unit
            }
        }
    }

    private fun switchToMode(mode: RolesMode) {
        // Example: from LOGIN_FLOW, a request for VIEW_PROFILES leaves LOGIN_FLOW in place. From
        // VIEW_PROFILES, a request for SWITCHING_PROFILES takes effect. The options are then
        // recomputed from whichever mode results.
        if (this.mode == RolesMode.VIEW_PROFILES) {
            this.mode = mode
        }
        viewState = viewState.copy(
            logoutOptionAvailable = this.mode.isLogoutOptionAvailable,
            refreshOptionAvailable = this.mode.isRefreshOptionAvailable,
            backOptionAvailable = this.mode.isBackOptionAvailable,
            registering = false
        )
    }

    private fun showInfo() {
        setViewEffect(RolesViewEffect.RoleInfoViewEffect)
    }

    private fun handleError(error: com.dortevik.android.asl.errorhandling.domain.Error) {
        // Only IOError counts as a connection problem; every other error is shown as a server
        // error.
        if (error == com.dortevik.android.asl.errorhandling.domain.Error.IOError) {
            setViewEffect(RolesViewEffect.ConnectionErrorViewEffect)
        } else {
            setViewEffect(RolesViewEffect.ServerErrorViewEffect)
        }
    }

    private fun prepareRoles(roles: List<IamRoleDomainModel>?): List<IamRoleDomainModel> {
        // Side effect: resets activeRoleId each time a role list is prepared.
        activeRoleId = roles?.firstOrNull { it.state == RoleState.LOGGED_IN_ROLE }?.id ?: 0L
        // Sorting on a Boolean puts false first, and the sort is stable. So [A, B(logged in), C]
        // becomes [B, A, C]; null becomes an empty list.
        return roles?.sortedBy { it.state != RoleState.LOGGED_IN_ROLE } ?: emptyList()
    }

    /**
     * A failed MFA result logs out of the current account on IO and emits no effect.
     */
    fun mfaScreenResultReceived(isSuccess: Boolean) {
        if (isSuccess) {
            setViewEffect(RolesViewEffect.NavigateToLegalScreen)
        } else {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    iamInteractor.logoutFromCurrentAccount()
                }
            }
        }
    }
}
