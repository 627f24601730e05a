/*
 * Works out a role's RoleState: a match with the current account's role is checked first, then the
 * role's app type picks SELECTABLE or INFO_ONLY. Each lookup reads the account manager from
 * ServiceManager anew.
 */
package com.dortevik.mobile.ui.profileroles

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.login.iam.interactors.models.AppType
import com.dortevik.android.asl.login.iam.interactors.models.IamRoleDomainModel
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.messaging.verification.domain.VerificationInteractor
import com.dortevik.android.asl.models.AccountModel

/**
 * Without this name the getter would compile to getState, clashing with the extension function
 * below on the JVM.
 */
@get:JvmName("roleState")
internal val IamRoleDomainModel.state: RoleState
    get() = getState()

internal fun IamRoleDomainModel.getState(): RoleState {
    val currentlyLoggedIn = currentlyLoggedIn()
    // Lazy, so the app type is only read when the role is not logged in.
    val isSelectableRole by lazy { canBeSelected() }

    return when {
        currentlyLoggedIn -> RoleState.LOGGED_IN_ROLE
        isSelectableRole -> RoleState.SELECTABLE
        else -> RoleState.INFO_ONLY
    }
}


/**
 * Only Enterprise and Office count; every other app type falls to INFO_ONLY.
 */
private fun IamRoleDomainModel.canBeSelected(): Boolean {
    return when (appType) {
        AppType.Enterprise, AppType.Office -> true
        else -> false
    }
}

private fun IamRoleDomainModel.currentlyLoggedIn(): Boolean {
    val verificationInteractor = VerificationInteractor()
    // The cast throws if no manager is registered under "account" or it has another type.
    val accountManager = ServiceManager.getInstance()
        .getManager("account") as IAccountManager

    val currentAccount = accountManager.currentAccount
    val currentRole = currentAccount?.roleId

    // Any null short-circuits to false before the onboarding and verification checks run.
    return currentAccount != null
            && currentRole != null
            && id == currentRole
            && currentAccount.isTermsAndOnboardingPassed()
            && verificationInteractor.isVerificationPassed()
}

/**
 * All four flags must be true.
 */
private fun AccountModel.isTermsAndOnboardingPassed(): Boolean = isOutboundAccepted && is911Accepted
            && isInboundAccepted && isOnboardingPassed
