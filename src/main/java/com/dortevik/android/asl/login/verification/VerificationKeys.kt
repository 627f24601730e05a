/*
 * Holds the verification app name constant, internal to this module.
 */
package com.dortevik.android.asl.login.verification

internal object VerificationKeys {
    const val VERIFICATION_APP_NAME = ""
}
