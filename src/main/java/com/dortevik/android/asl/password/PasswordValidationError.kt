/*
 * Sealed set of reasons a password fails validation. The two length cases carry the bound that was
 * broken, and the rest are singletons.
 */
package com.dortevik.android.asl.password

sealed class PasswordValidationError {

    /**
     * allowedMaxLength holds the limit in force, not the password's actual length.
     */
    class LargeLength(val allowedMaxLength: Int) : PasswordValidationError()

    class ShortLength(val allowedMinLength: Int) : PasswordValidationError()

    object NoDigitOrCharacter : PasswordValidationError()

    object NoLowercaseLetter : PasswordValidationError()

    object NoUppercaseLetter : PasswordValidationError()

    object NoLetter : PasswordValidationError()

    object NoDigit : PasswordValidationError()

    object NoSpecialCharacter : PasswordValidationError()

    /**
     * The password holds a character that the password rules do not allow.
     */
    object ForbiddenCharacter : PasswordValidationError()
}
