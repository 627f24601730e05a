/*
 * Builds a regex listing the characters a password may contain, chosen by rule type. Only
 * FORBIDDEN removes a character class; REQUIRED is not expressed here. Secure rules control all
 * four classes, non-secure rules control special characters only, and voicemail pins allow digits
 * alone.
 */
package com.dortevik.android.asl.password

object PasswordRegexPatterns {

    /**
     * Bracketed form of the same set, for matching one special character.
     */
    const val PATTERN_SPECIAL_CHARACTERS =
        "[~`!@#\$%\\\\^&*()_+=|{}\\[\\]:;\"<>,.?\\/'\\-]"
    /**
     * Kept unbracketed so build can splice it into a larger character class.
     */
    private const val SPECIAL_CHARACTERS =
        "~`!@#\$%\\\\^&*()_+=|{}\\[\\]:;\"<>,.?\\/'\\-"
    private const val PATTERN_PIN = "[0-9]+?"
    private const val UPPERCASE = "A-Z"
    private const val LOWERCASE = "a-z"
    private const val DIGITS = "0-9"
    private const val WHITESPACE = "\\s"

    /**
     * No else branch is needed because PasswordRules is sealed, so adding a rule type forces a new
     * branch here.
     */
    fun getAllowedCharactersRegex(rules: PasswordRules): Regex =
        when (rules) {
            is SecurePasswordRules ->  passwordRegex {
                allowDigits = rules.digitPolicy.isAllowed()
                allowUpperCaseLetters = rules.upperCasePolicy.isAllowed()
                allowLowerCaseLetter = rules.lowerCasePolicy.isAllowed()
                allowSpecialCharacters = rules.specialCharacterPolicy.isAllowed()
            }
            is NonSecurePasswordRules -> passwordRegex {
                allowSpecialCharacters = rules.specialCharacterPolicy.isAllowed()
            }
            is VoicemailPinPasswordRules -> Regex(PATTERN_PIN)
        }

    /**
     * Makes a fresh builder for each call, so parts from one regex never leak into another.
     */
    private fun passwordRegex(initParameters: PasswordRegexBuilder.() -> Unit): Regex {
        val builder = PasswordRegexBuilder()
        builder.initParameters()
        return builder.build()
    }

    /**
     * REQUIRED and OPTIONAL both count as allowed.
     */
    private fun RulePolicy.isAllowed() = this != RulePolicy.FORBIDDEN

    /**
     * Flags default to true, so any class a caller leaves unset stays allowed; no caller here
     * turns whitespace off.
     */
    class PasswordRegexBuilder {
        private val parts: MutableList<String> = mutableListOf()
        var allowUpperCaseLetters = true
        var allowLowerCaseLetter = true
        var allowDigits = true
        var allowSpecialCharacters = true
        var allowWhitespace = true

        fun build(): Regex {
            if (allowUpperCaseLetters) {
                parts += UPPERCASE
            }
            if (allowLowerCaseLetter) {
                parts += LOWERCASE
            }
            if (allowDigits) {
                parts += DIGITS
            }
            if (allowSpecialCharacters) {
               parts += SPECIAL_CHARACTERS
            }
            if (allowWhitespace) {
               parts += WHITESPACE
            }
            // With digits forbidden, this gives a class of A-Z, a-z, the special set and
            // whitespace. The pattern is unanchored, so whether the whole password is checked
            // depends on the call used.
            return Regex("[${parts.joinToString("")}]+?")
        }
    }
}
