/*
 * Holds the length limits for plain and secure passwords and for PINs of 3 to 6 characters.
 */
package com.dortevik.android.asl.utils

object PasswordConstants {
    const val MIN_PSW_LENGTH = 8
    const val MIN_PSW_LENGTH_SECURE_COMPLEX = 12
    const val MIN_PSW_LENGTH_SECURE = 10
    const val MAX_PSW_LENGTH = 64

    const val PIN_MIN_PSW_LENGTH =  3
    const val PIN_MAX_PSW_LENGTH = 6
}
