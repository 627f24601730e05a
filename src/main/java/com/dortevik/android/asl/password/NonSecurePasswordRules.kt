/*
 * Default rules when complexity checking is off: 8 to 64 characters, letter and non-letter
 * required.
 */
package com.dortevik.android.asl.password

data class NonSecurePasswordRules(
        override val minLength: Int = 8,
        override val maxLength: Int = 64,
        val requiresLetter: Boolean = true,
        val requiresNonLetter: Boolean = true,
        val specialCharacterPolicy: RulePolicy = RulePolicy.OPTIONAL
) : PasswordRules
