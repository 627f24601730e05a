/*
 * Sealed error type for password confirmation checks; its only case is PasswordsDoNotMatch.
 */
package com.dortevik.android.asl.password

sealed class ConfirmPasswordValidationError {

    object PasswordsDoNotMatch : ConfirmPasswordValidationError()
}
