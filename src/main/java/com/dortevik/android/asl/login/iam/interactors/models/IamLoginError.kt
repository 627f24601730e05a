/*
 * Sealed CustomError subtype for login; MobileAccessRevoked is a stateless singleton case.
 */
package com.dortevik.android.asl.login.iam.interactors.models

import com.dortevik.android.asl.errorhandling.domain.CustomError

sealed class IamLoginError : CustomError() {
    object MobileAccessRevoked : IamLoginError()
}
