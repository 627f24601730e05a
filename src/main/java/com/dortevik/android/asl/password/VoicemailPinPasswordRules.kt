/*
 * PIN rules, 3 to 6 characters by default, plus a digits-only flag.
 */
package com.dortevik.android.asl.password

data class VoicemailPinPasswordRules(
    override val minLength: Int = 3,
    override val maxLength: Int = 6,
    val onlyDigits: Boolean
) : PasswordRules
