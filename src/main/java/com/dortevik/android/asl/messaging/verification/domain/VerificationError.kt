/*
 * Verification-specific error type whose one case marks a rejected code.
 */
package com.dortevik.android.asl.messaging.verification.domain

import com.dortevik.android.asl.errorhandling.domain.CustomError

sealed class VerificationError : CustomError() {
    object InvalidCode : VerificationError()
}
