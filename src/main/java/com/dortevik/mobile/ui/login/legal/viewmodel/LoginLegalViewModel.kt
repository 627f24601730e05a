/*
 * Keeps the login-flow flag and answers the activity's questions about the current account. Every
 * check looks up the managers from the ServiceManager singleton at the time of the call, so
 * nothing is cached. Logout branches on the flag: a new login runs a normal logout on the caller's
 * thread, while otherwise a silent switch-role logout runs on the IO dispatcher.
 */
package com.dortevik.mobile.ui.login.legal.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.models.CellularAvailability
import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val LOG_TAG = "LoginLegalViewModel:"

class LoginLegalViewModel : ViewModel() {

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val accountManager: IAccountManager
        get() {
            return serviceManager.getManager("account") as IAccountManager
        }

    private val loginManager: ILoginManager
        get() {
            return serviceManager.getManager("login") as ILoginManager
        }

    /**
     * Stays false until init runs, and it keeps its value across configuration changes because the
     * view model is retained.
     */
    private var isLoginFlow: Boolean = false

    fun init(isLoginFlow: Boolean) {
        this.isLoginFlow = isLoginFlow
    }

    fun isNeedToGoToCellularScreen(): Boolean {
        val currentAccount = accountManager.currentAccount
        // Example: feature on, cellular config on, and an account whose cell flow is not pending
        // with available cellular gives true; a null account gives false.
        return Feature.ONBOARDING_CELLULAR_STEP.isEnabled &&
                isCellCallingModeEnabled &&
                currentAccount != null &&
                !currentAccount.isNeedToShowCellFlow &&
                CellularAvailability.isAvailable(currentAccount.cellularAvailability)
    }

    fun isTermsAccepted(): Boolean {
        val currentAccount = accountManager.currentAccount
        // A null account or any null flag gives false, because each value is compared with true.
        return currentAccount?.isInboundAccepted == true &&
                currentAccount.isOutboundAccepted == true &&
                currentAccount.is911Accepted == true
    }

    fun logout() {
        ASLog.d(LOG_TAG + " logout, isLoginFlow = " + isLoginFlow)
        // if this is new login -- fully logout, otherwise - just switch account role
        if (isLoginFlow) {
            loginManager.logout(ILoginManager.LogoutType.NORMAL)
        } else {
            // Returns at once. The activity calls finish() right after this call, so the view
            // model may be cleared while the coroutine is still running.
            viewModelScope.launch {
                silentLogout(ILoginManager.LogoutType.SWITCH_ROLE)
            }
        }
    }

    private suspend fun silentLogout(type: ILoginManager.LogoutType) {
        // NonCancellable not to cancel execution in case view model canceled
        withContext(NonCancellable + Dispatchers.IO) {
            ASLog.d(LOG_TAG + " silentLogout")
            loginManager.logoutSilent(type)
        }
    }

    /**
     * Read from app config on each check, so a changed config applies to the next call.
     */
    private val isCellCallingModeEnabled: Boolean get() = AppConfigFeature.CELLULAR.isEnabled()
}
