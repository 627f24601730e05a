/*
 * Password policy with length bounds (max 64 by default) and a separate RulePolicy for each
 * character class, all REQUIRED by default.
 */
package com.dortevik.android.asl.password

data class SecurePasswordRules(
    override val minLength: Int,
    override val maxLength: Int = 64,
    val digitPolicy: RulePolicy = RulePolicy.REQUIRED,
    val upperCasePolicy: RulePolicy = RulePolicy.REQUIRED,
    val lowerCasePolicy: RulePolicy = RulePolicy.REQUIRED,
    val specialCharacterPolicy: RulePolicy = RulePolicy.REQUIRED
) : PasswordRules
