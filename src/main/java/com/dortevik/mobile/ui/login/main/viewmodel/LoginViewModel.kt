package com.dortevik.mobile.ui.login.main.viewmodel

import com.dortevik.android.asl.login.interactors.LoginInteractor
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.CellularAvailability

/**
 * False when there is no current account. All three acceptances must be true.
 */
internal fun LoginInteractor.isTermsAccepted(): Boolean {
    val currentAccount = currentAccount
    return currentAccount != null && currentAccount.isInboundAccepted && currentAccount.isOutboundAccepted && currentAccount.is911Accepted
}

/**
 * A null account gives null, which never equals REGUS, so this returns false.
 */
internal fun LoginInteractor.isRegusAccount(): Boolean {
    return currentAccount?.tenant == AccountModel.Tenant.REGUS
}

/**
 * Needs the feature flag, an account whose isNeedToShowCellFlow is false, and available cellular.
 */
internal fun LoginInteractor.isNeedCellularFlow(): Boolean {
    val currentAccount = currentAccount
    return isOnboardingCellularStepFeatureEnabled()
            && currentAccount != null
            && !currentAccount.isNeedToShowCellFlow
            && CellularAvailability.isAvailable(currentAccount.cellularAvailability)
}
