/*
 * Turns each password validation error into a localized message for the update-password screen,
 * reading the text from the app's string resources through the supplied Context.
 */
package com.dortevik.mobile.ui.login.updatepassword.viewmodel

import android.content.Context
import com.dortevik.android.asl.password.PasswordValidationError
import com.dortevik.mobile.R

/**
 * The when is used as an expression, so the compiler requires every error case to be handled;
 * adding a new error case breaks the build until it gets a message here.
 */
fun PasswordValidationError.getString(context: Context): String {
    return when (this) {
        PasswordValidationError.ForbiddenCharacter -> {
            context.getString(R.string.PasswordUnsupportedSymbolToast)
        }

        PasswordValidationError.NoDigit -> {
            context.getString(R.string.PasswordNoDigitError)
        }

        PasswordValidationError.NoDigitOrCharacter -> {
            context.getString(R.string.PasswordNoNumberError)
        }

        PasswordValidationError.NoLetter -> {
            context.getString(R.string.PasswordNoLetterError)
        }

        PasswordValidationError.NoLowercaseLetter -> {
            context.getString(R.string.PasswordNoLowercaseLetterError)
        }

        PasswordValidationError.NoSpecialCharacter -> {
            context.getString(R.string.PasswordNoSpecialCharacterError)
        }

        PasswordValidationError.NoUppercaseLetter -> {
            context.getString(R.string.PasswordNoUppercaseLetterError)
        }

        is PasswordValidationError.LargeLength -> {
            // The limit is passed as a format argument, so with an allowedMaxLength of 64 the
            // placeholder in the resource text is filled with 64.
            context.getString(R.string.PasswordLargeError, allowedMaxLength)
        }

        is PasswordValidationError.ShortLength -> {
            context.getString(R.string.PasswordShortError, allowedMinLength)
        }
    }
}
