package com.dortevik.android.asl.utils

/**
 * Character checks for password rules.
 */
object PasswordUtils {

    @JvmStatic
    fun containsDigit(value: String): Boolean = value.any { it.isDigit() }

    @JvmStatic
    fun containsLetter(value: String): Boolean = value.any { it.isLetter() }

    /** True when there is a character that is not a letter (digit, symbol, space, ...). */
    @JvmStatic
    fun containsNonLetter(value: String): Boolean = value.any { !it.isLetter() }

    @JvmStatic
    fun containsLowercaseLetter(value: String): Boolean = value.any { it.isLowerCase() }

    @JvmStatic
    fun containsUppercaseLetter(value: String): Boolean = value.any { it.isUpperCase() }

    /** True when there is a character that is neither a letter nor a digit. */
    @JvmStatic
    fun containsSpecialCharacter(value: String): Boolean = value.any { !it.isLetterOrDigit() }

    /** Same as containsLetter (older name). */
    @JvmStatic
    fun isContainingAlphabetic(value: String): Boolean = containsLetter(value)

    /** Same as containsNonLetter (older name). */
    @JvmStatic
    fun isContainingNonAlphabetic(value: String): Boolean = containsNonLetter(value)
}
