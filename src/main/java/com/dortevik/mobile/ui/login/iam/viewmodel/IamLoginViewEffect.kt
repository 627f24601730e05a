/*
 * Closed set of one-off effects the IAM login view model can emit through the Effect interface.
 * They cover a loading marker, a successful login carrying a URL, separate failure kinds, and
 * requests to show roles, the forgot-password dialog, a device list, the next screen or the MFA
 * screen.
 */
package com.dortevik.mobile.ui.login.iam.viewmodel

import com.dortevik.android.asl.login.iam.interactors.models.IamRoles
import com.dortevik.mobile.viewmodelutils.Effect

sealed class IamLoginViewEffect : Effect {

    object Loading : IamLoginViewEffect()

    class LoginSuccessful(val url: String) : IamLoginViewEffect()
    object WrongCredentials : IamLoginViewEffect()
    object TryAgainLater : IamLoginViewEffect()
    object ServerError : IamLoginViewEffect()
    object NetworkError : IamLoginViewEffect()
    object EmailDisabled : IamLoginViewEffect()

    class ShowRoles(val roles: IamRoles, val email: String?, val password: String?) : IamLoginViewEffect()
    object ShowForgotPasswordDialog : IamLoginViewEffect()

    class ShowKazooDeviceListDialog(val accountId: String, val userId: String): IamLoginViewEffect()
    object ShowNextScreen : IamLoginViewEffect()

    object ShowMfaScreen : IamLoginViewEffect()
}
