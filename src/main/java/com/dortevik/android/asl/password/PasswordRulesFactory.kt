/*
 * Picks the PasswordRules to apply from the caller's flags and feature toggles. Toggles and the
 * current account are read again on each call, so results follow their current state. Pin or
 * digit-only requests win over the complexity toggle.
 */
package com.dortevik.android.asl.password

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.managers.ServiceManager

object PasswordRulesFactory {

    fun isSecurePasswordCheck(): Boolean {
        return Feature.PASSWORD_COMPLEXITY_CHECK.isEnabled
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun create(
        isVoicemailPin: Boolean,
        allowOnlyDigits: Boolean
    ): PasswordRules {
        // Either flag gives pin rules. With isVoicemailPin true and allowOnlyDigits false, the
        // result has onlyDigits false.
        return if (isVoicemailPin || allowOnlyDigits) {
            VoicemailPinPasswordRules(
                onlyDigits = allowOnlyDigits
            )
        } else {
            // Special characters are required under secure rules and optional otherwise, unless
            // the forbidden toggle applies.
            if (isSecurePasswordCheck()) SecurePasswordRules(
                minLength = secureMinPasswordLength,
                specialCharacterPolicy = specialCharacterPolicy(RulePolicy.REQUIRED)
            ) else NonSecurePasswordRules(
                specialCharacterPolicy = specialCharacterPolicy(RulePolicy.OPTIONAL)
            )
        }
    }

    /**
     * The forbidden toggle overrides either default.
     */
    private fun specialCharacterPolicy(default: RulePolicy) = when {
        Feature.PASSWORD_SPECIAL_CHARS_FORBIDDEN.isEnabled -> RulePolicy.FORBIDDEN
        else -> default
    }

    /**
     * Universal app on gives 12. Social login on with a non-SSO account gives 10. isSso only runs
     * when the social login toggle is on.
     */
    private val secureMinPasswordLength
        get() = when {
            Feature.UNIVERSAL_APP.isEnabled ||
                    (Feature.IAM_WITH_SOCIAL_LOGIN.isEnabled && isSso()) -> 12
            else -> 10
        }

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    /**
     * The cast throws if the "account" manager is not an IAccountManager.
     */
    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    /**
     * No current account counts as not SSO.
     */
    fun isSso(): Boolean {
        return accountManager.currentAccount?.isSso == true
    }
}
