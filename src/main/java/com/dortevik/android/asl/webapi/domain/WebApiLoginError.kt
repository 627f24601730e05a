/*
 * Models web API login failures as three CustomError subtypes, each carrying a message.
 */
package com.dortevik.android.asl.webapi.domain

import com.dortevik.android.asl.errorhandling.domain.CustomError

/**
 * Sealed, so a `when` over it needs only these three cases.
 */
sealed class WebApiLoginError: CustomError() {
    class WebApiUnauthorizedError(val message: String): WebApiLoginError()
    class WebApiAccountLockedError(val message: String): WebApiLoginError()
    class WebApiOtherError(val message: String): WebApiLoginError()
}
