/*
 * Wraps numbers in FormattedNumber and applies a chosen NumberFormatter, with an optional lenient
 * path for input that has no digits or is not valid.
 */
package com.dortevik.android.asl.v2.formatter

import android.telephony.PhoneNumberUtils

import com.dortevik.android.asl.utils.FormattedNumber

class PhoneNumberFormatter {

    companion object {
        const val REGEX_FOR_KEEP_ONLY_NUMBERS = "[^0-9]"
    }

    /**
     * Removes every non-digit, e.g. "+1 (555) 010-2030" becomes "15550102030"; input with no
     * digits yields an empty string.
     */
    fun keepOnlyDigits(value: String): String {
        return value.replace(REGEX_FOR_KEEP_ONLY_NUMBERS.toRegex(), "")
    }

    /**
     * With onlyValid left at true, the input goes straight to numberFormatter whatever its
     * validity.
     */
    fun getFormattedNumber(number: String, numberFormatter: NumberFormatter, onlyValid: Boolean = true): String {

        // In lenient mode, digit-free input returns unchanged, an invalid number only loses its
        // separators via PhoneNumberUtils.stripSeparators, and only a valid one reaches
        // numberFormatter.
        if(!onlyValid) {
            if (keepOnlyDigits(number).isEmpty()) {
                return number
            }

            if (!getFormattedNumber(number).isValid) {
                return PhoneNumberUtils.stripSeparators(number)
            }
        }

        return numberFormatter.format(number)
    }

    fun getFormattedNumber(number: String): FormattedNumber {
        return FormattedNumber(number)
    }
}
