/*
 * Holds the single verification error case, InvalidCode, as a CustomError subtype.
 */
package com.dortevik.android.asl.login.verification.domain

import com.dortevik.android.asl.errorhandling.domain.CustomError

sealed class VerificationError : CustomError() {
    object InvalidCode : VerificationError()
}
