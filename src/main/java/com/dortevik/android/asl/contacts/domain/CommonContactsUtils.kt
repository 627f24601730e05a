/*
 * Reduces a number to one comparable form: FormattedNumber's short national number when it is
 * valid, otherwise only its digits.
 */
package com.dortevik.android.asl.contacts.domain

import com.dortevik.android.asl.utils.FormattedNumber

class CommonContactsUtils {
    companion object {
        fun getUnifiedNumber(number: String) : String {
            val formatedNumber = FormattedNumber(number)
            return if (formatedNumber.isValid()) {
                formatedNumber.shortNationalNumber
            } else {
                formatInvalidNumber(number)
            }
        }
        private fun formatInvalidNumber(number: String): String {
            // Removes every non-digit, so "+1 (555) 010" becomes "1555010".
            return number.replace(Regex("[^0-9]"), "")
        }
    }
}
