/*
 * Validates passwords and voicemail PINs against length and character-class rules chosen by three
 * constructor flags. The three-argument isValid gives a yes/no answer for a change form: it checks
 * the current entry, runs the single-argument isValid on the new entry and compares the
 * confirmation. The single-argument isValid returns the first rule broken as a
 * PasswordValidationError, or null when all pass. The minimum length is worked out again on each
 * call from feature flags and the current account, both reached through the ServiceManager
 * singleton, so the result can change between calls.
 */
package com.dortevik.android.asl.password

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.utils.PasswordUtils

class PasswordCheckInteractor(
    private var isVoicemailPin: Boolean = false,
    private var allowOnlyDigits: Boolean = false,
    private var secureCheck: Boolean = true
) {
    /**
     * Not cached: every read goes through ServiceManager.getInstance() again.
     */
    private val serviceManager
        get() = ServiceManager.getInstance()

    /**
     * The cast throws if the manager registered as "account" is not an IAccountManager.
     */
    private val accountManager
        get() = serviceManager.getManager("account") as IAccountManager

    /**
     * Returns false when there is no current account; within this class it only feeds
     * secureMinPasswordLength.
     */
    fun isSso(): Boolean {
        val currentModel = accountManager.currentAccount
        return currentModel != null && currentModel.isSso
    }

    fun isValid(
        currentPassword: String,
        newPassword: String,
        newPasswordConfirmed: String
    ): Boolean {
        // Voicemail PIN changes need no current value, so an empty current entry is rejected only
        // for passwords.
        if (!isVoicemailPin && currentPassword.isEmpty()) {
            return false
        }
        // Any PasswordValidationError makes the whole form invalid, and the specific error is
        // dropped here.
        if (newPassword.isEmpty() || isValid(newPassword) != null) {
            return false
        }
        // Exact string comparison: the confirmation must equal the new entry character for
        // character.
        if (newPasswordConfirmed.isEmpty() || newPasswordConfirmed != newPassword) {
            return false
        }
        return true
    }

    /**
     * Rules run in a fixed order and the first failure wins. For example, a 5-character password
     * with no digit reports ShortLength, not NoDigit.
     */
    fun isValid(password: String): PasswordValidationError? {
        with(password) {
            length.also {
                if (it < minPasswordLength) {
                    return PasswordValidationError.ShortLength(minPasswordLength)
                }
                if (it > maxPasswordLength) {
                    return PasswordValidationError.LargeLength(maxPasswordLength)
                }
            }
            // With allowOnlyDigits, only the length bounds apply. For example, with isVoicemailPin
            // also set, "1234" has length 4, which is inside 3..6, so the result is null.
            if (allowOnlyDigits) {
                return null
            }
            // Secure mode needs a lowercase letter, an uppercase letter, a digit and a special
            // character, checked in that order. The relaxed branch needs only one non-letter and
            // one letter.
            if (secureCheck) {
                if (!PasswordUtils.containsLowercaseLetter(this)) {
                    return PasswordValidationError.NoLowercaseLetter
                }
                if (!PasswordUtils.containsUppercaseLetter(this)) {
                    return PasswordValidationError.NoUppercaseLetter
                }
                if (!PasswordUtils.containsDigit(this)) {
                    return PasswordValidationError.NoDigit
                }
                if (!PasswordUtils.containsSpecialCharacter(this)) {
                    return PasswordValidationError.NoSpecialCharacter
                }
            } else {
                if (!PasswordUtils.containsNonLetter(this)) {
                    return PasswordValidationError.NoDigitOrCharacter
                }
                if (!PasswordUtils.containsLetter(this)) {
                    return PasswordValidationError.NoLetter
                }
            }
            return null
        }
    }

    /**
     * 6 for a voicemail PIN and 64 otherwise; unlike the minimum, this limit ignores secureCheck.
     */
    val maxPasswordLength
        get() = if (isVoicemailPin) 6 else 64

    /**
     * isVoicemailPin takes priority over secureCheck, so a PIN still needs only 3 characters when
     * secureCheck is true.
     */
    private val minPasswordLength
        get() = when {
            isVoicemailPin -> 3
            secureCheck -> secureMinPasswordLength
            else -> 8
        }

    /**
     * Gives 12 when UNIVERSAL_APP is on, or when IAM_WITH_SOCIAL_LOGIN is on and the account is
     * SSO, and 10 otherwise. The && means isSso() is only called when the second flag is on.
     */
    private val secureMinPasswordLength
        get() = when {
            Feature.UNIVERSAL_APP.isEnabled -> 12
            Feature.IAM_WITH_SOCIAL_LOGIN.isEnabled && isSso() -> 12
            else -> 10
        }
}
