/*
 * Outcome of single sign-on, which is either the received roles or an error.
 */
package com.dortevik.android.asl.login.iam.interactors.models

import com.dortevik.android.asl.errorhandling.domain.Error

sealed class SsoLoginState {
    class ReceivedRoles(val roles: List<IamRoleDomainModel>) : SsoLoginState()
    class Failure(val error: Error) : SsoLoginState()
}
